/*
 * Callback handing back a Location once one has been obtained.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

public interface ILocatedSuccess {
    void locatedSuccess(Location location);
}
