/* Stand-in for the ad SDK's viewability (OM) types: a page that lists the views over its ad slots. */
package com.torvitec.monetize.v2.viewability;

import java.util.List;

public interface AdSlotListener {
    List<FriendlyObstruction> getFriendlyObstructions();
}
