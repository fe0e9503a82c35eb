/*
 * Static checks of whether a P2P user's mitigation options include mobile or web; both share one
 * lookup.
 */
package p2ptools;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMitigationOptionsEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;

import java.util.List;

/**
 * Reads a P2P user's mitigation options.
 */
public final class P2PUserHelper {

    private P2PUserHelper() {
    }

    public static boolean hasMobileMitigation(final P2PUserDataContainer user) {
        return hasMitigation(user, P2PMitigationOptionsEnum.MOBILE);
    }

    public static boolean hasWebMitigation(final P2PUserDataContainer user) {
        return hasMitigation(user, P2PMitigationOptionsEnum.WEB);
    }

    private static boolean hasMitigation(final P2PUserDataContainer user,
            final P2PMitigationOptionsEnum option) {
        final List<P2PMitigationOptionsEnum> options = user.getMitigationOptions();
        // A null options list counts as no mitigation, so both checks return false for it, as they
        // do for an empty list.
        return options != null && options.contains(option);
    }
}
