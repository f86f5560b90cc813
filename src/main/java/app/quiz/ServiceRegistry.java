package app.quiz;

/**
 * Holds the platform's games service. The activity registers it before the game starts; get()
 * returns null where no service was registered, and callers then leave out what needs it.
 */
public class ServiceRegistry {
    private static PlatformService service;

    public static void register(PlatformService platformService) {
        // A later call replaces the service, and registering null makes get return null again.
        service = platformService;
    }

    public static PlatformService get() {
        return service;
    }
}
