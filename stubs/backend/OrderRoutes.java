/*
 * Part of the rental backend stand-in (see RentalBackend).
 */
package backend;

class OrderRoutes {

	static void register(RentalBackend backend) {
	}
}
