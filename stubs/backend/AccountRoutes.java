/*
 * Part of the rental backend stand-in (see RentalBackend).
 */
package backend;

class AccountRoutes {

	static void register(RentalBackend backend) {
	}
}
