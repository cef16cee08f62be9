/*
 * Picks the manager implementations for the build. The solution manager is always a
 * SolutionManager, and the feature manager is chosen by matching the fixed flavor string against
 * the six known flavor codes.
 */
package ua.solletec.olltv.manager.feature;

public class AppFactory {

    /**
     * Language codes stored as short values; SolutionManager returns UA as its default language.
     */
    public static final short UA = 0;
    public static final short RU = 1;
    public static final short EN = 2;

    public static final String OLL = "oll";
    public static final String XTRA = "xtra";
    public static final String VEGA = "vega";
    public static final String UTW = "utw";
    public static final String UTK = "utk";
    public static final String VF = "vf";

    /**
     * Fixed flavor code; with "utk", getFeatureManager returns a UTKFeatureManager.
     */
    public static final String flavor = "utk";

    public static ISolutionManager getSolutionManager() {
        // Builds a new instance on each call; nothing is cached.
        return new SolutionManager();
    }

    public static IFeatureManager getFeatureManager() {
        IFeatureManager manager;
        switch (AppFactory.flavor) {
			case OLL:
				manager = new OLLFeatureManager();
				break;
			case VEGA:
				manager = new VegaFeatureManager();
				break;
            case VF:
                manager = new VFFeatureManager();
                break;
			case XTRA:
				manager = new XTRAFeatureManager();
				break;
			case UTW:
				manager = new UTWFeatureManager();
				break;
			case UTK:
				manager = new UTKFeatureManager();
				break;
			// Reached only when flavor matches none of the six codes, so it fails at once instead
			// of returning null.
			default:
				throw new RuntimeException("Unknown application type: " + flavor);
        }
        return manager;
    }

}
