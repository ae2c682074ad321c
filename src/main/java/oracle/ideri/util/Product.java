package oracle.ideri.util;

/**
 * Identifies the running product variant from the "ide.product" system property set at launch.
 */
public final class Product {
    private static final String RAPTOR_ID = "oracle.raptor";
    private static final String JDEVELOPER_ID = "oracle.jdev";

    private Product() {
    }

    /** The product's extension ID, or null when the launcher did not set one. */
    public static String getProductID() {
        String id = System.getProperty("ide.product");
        // A blank or whitespace-only value counts as unset. Surrounding spaces are trimmed, so "
        // oracle.jdev " still matches.
        return id == null || id.trim().length() == 0 ? null : id.trim();
    }

    public static boolean isRaptor() {
        return RAPTOR_ID.equals(getProductID());
    }

    public static boolean isJDeveloper() {
        return JDEVELOPER_ID.equals(getProductID());
    }
}
