package stubserver;

/**
 * The endpoint modules of the server replacement, one per area of the app.
 */
class Modules {
	static void registerAll(HospitalServer server) {
		AppGateway.register(server);
	}
}
