/*
 * Declares award access: the full list, lookup by type, queries for new awards, saving, and the
 * event fired on unlock.
 */
package com.cm.digger.api.awards;

import com.cm.digger.model.awards.Award;

import java.util.List;

import lorvario.common.gdx.api.Api;
import lorvario.util.lang.event.EventHelper;

public interface AwardApi extends Api {

    String EVENT_PREFIX = EventHelper.getEventPrefix(AwardApi.class);
    /**
     * Fired once per award when it unlocks, with the award's name as argument.
     */
    String EVENT_PREFIX_AWARD_GAINED = EVENT_PREFIX + "_AWARD_GAINED";

    List<Award> getAwards();

    // returns the first award not seen by user yet
    Award getFirstNewAward();

    int getNewAwardsCount();

    Award getAward(Award.AwardType awardType);

    void saveData();
}
