/*
 * Part of the rental backend stand-in (see RentalBackend).
 */
package backend;

class PersonalRoutes {

	static void register(RentalBackend backend) {
	}
}
