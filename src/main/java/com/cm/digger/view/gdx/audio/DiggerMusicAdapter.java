/*
 * Music adapter that keeps the world screen's track in step with a stored user preference. Init
 * reads the saved music id and maps it to WorldScreen. Consume events then watch that preference
 * and switch tracks when it changes.
 */
package com.cm.digger.view.gdx.audio;

import com.cm.digger.view.gdx.screens.WorldScreen;

import java.util.List;

import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.audio.impl.ScreenMusicAdapter;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.event.IEvent;

public class DiggerMusicAdapter extends ScreenMusicAdapter {

    public static final String ENTRY_KEY_SELECTED_MUSIC_ID = "selectedMusicId";

    @Autowired @Consume
    public PreferencesApi preferencesApi;

    /**
     * Created in init; stays null until init has run.
     */
    PreferencesApi.Entry<String> selectedMusicIdEntry;

    /**
     * Must be set with at least two entries before init, because the second entry is the default
     * when no choice has been stored.
     */
    public List<String> musicIdList;

    @Override
    public void init() {
        super.init();
        selectedMusicIdEntry = preferencesApi.getEntry(PreferencesApi.Entry.Type.STRING, ENTRY_KEY_SELECTED_MUSIC_ID, musicIdList.get(1));
        setScreenMusic(WorldScreen.class, selectedMusicIdEntry.getValue());
    }

    @Override
    public void consumeEvent(IEvent event) {
        super.consumeEvent(event);
        // Both steps are needed: changeMusic switches the track that is playing now, and
        // setScreenMusic makes later visits to WorldScreen use the new track.
        if (preferencesApi != null && preferencesApi.isEntityUpdateEvent(event, selectedMusicIdEntry)) {
            audioManager.changeMusic(selectedMusicIdEntry.getValue(), true);
            setScreenMusic(WorldScreen.class, selectedMusicIdEntry.getValue());
        }
    }

    public PreferencesApi.Entry<String> getSelectedMusicIdEntry() {
        return selectedMusicIdEntry;
    }
}
