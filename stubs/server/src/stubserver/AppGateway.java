package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import stubserver.HospitalServer.ApiError;
import stubserver.HospitalServer.Raw;
import stubserver.HospitalServer.Request;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * The app's gateway endpoints: the newest version (port 9009) and the access token (port 9007),
 * whose request the app signs with its private key; the token is issued only to a client of the
 * "tokenClients" table whose signature the public key stubs/server/rsa_public_key.pem verifies.
 */
class AppGateway {
	static void register(final HospitalServer server) {
		final Store store = server.store;
		server.route("/APPGateway/ClientServerApi/getNewVersion", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject version = store.find("appVersions", "appId", req.require("appId"));
				if (version == null) {
					throw new ApiError("-1", "没有此应用");
				}
				return version;
			}
		});
		server.route("/Token", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String username = req.require("username");
				String password = req.require("Password");
				JsonObject client = store.find("tokenClients", "username", username);
				String content = username + "|" + password + "|" + req.require("TimeStamp") + "|"
						+ req.require("RandomNum");
				if (client == null || !client.get("password").getAsString().equals(password)
						|| !verify(content, req.require("Sign"))) {
					JsonObject refused = new JsonObject();
					refused.addProperty("error", "invalid_grant");
					return new Raw(refused);
				}
				JsonObject token = new JsonObject();
				token.addProperty("access_token", "A" + store.nextId() + Long.toHexString(System.nanoTime()));
				token.addProperty("token_type", "bearer");
				token.addProperty("expires_in", 86400);
				store.insert("accessTokens", token.deepCopy());
				return new Raw(token);
			}
		});
	}

	static boolean verify(String content, String sign) {
		try {
			String pem = new String(Files.readAllBytes(Paths.get("stubs/server/rsa_public_key.pem")),
					StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(key);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.getDecoder().decode(sign));
		} catch (Exception e) {
			return false;
		}
	}
}
