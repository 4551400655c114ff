package in.co.rendadex.htmlcompiler;

/**
 * Wrapper class for the manifest file of the app.
 */
public final class Manifest {
    /**
     * Permission required to send/receive GCM Messages from the application.
     */
    public static final class permission {
        /**
         * Must equal the permission name declared in the app manifest.
         */
        public static final String C2D_MESSAGE =
                "in.co.rendadex.htmlcompiler.permission.C2D_MESSAGE";
    }
}
