package stubserver;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * The endpoint modules of the server replacement, one per area of the app.
 */
class Modules {
	static void registerAll(HospitalServer server) {
		AppGateway.register(server);
		RegisterApi.register(server);
		PayApi.register(server);
		CloudClinicApi.register(server);
		FamilyApi.register(server);
		AccountApi.register(server);
		GuideApi.register(server);
		RecordsApi.register(server);
	}
}
