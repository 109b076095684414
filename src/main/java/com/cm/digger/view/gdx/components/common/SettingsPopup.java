/*
 * Shows and edits player settings: the sound and music mute flags held by the audio manager, and
 * the chosen music track and navigation hand held as preference entries. init groups the radio
 * buttons and calls showInternal, which copies the current state onto the controls and caches the
 * two entries. Each click handler then writes the new control state back to the audio manager or
 * to a cached entry. The music and navigation radio handlers depend on showInternal having found
 * non-null entries.
 */
package com.cm.digger.view.gdx.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.model.player.NavigationType;
import com.cm.digger.view.gdx.audio.DiggerMusicAdapter;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxCheckBox;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;

public class SettingsPopup extends AbstractComponent {
    @Autowired("ui-game-settings>settingsWindow")
    public Image background;

    @GdxLabel(skin = "digger", style = "digger-36-white-4f4505", text = "Controls")
    public Label controlsLabel;

    @GdxCheckBox(skin = "digger", style = "settingsRadioCheckBox", text = "Right Hand")
    @Click
    public CheckBox navRightRadioButton;
    @GdxCheckBox(skin = "digger", style = "settingsRadioCheckBox", text = "Left Hand")
    @Click
    public CheckBox navLeftRadioButton;
    @GdxCheckBox(skin = "digger", style = "settingsRadioCheckBox", text = "Both Hands")
    @Click
    public CheckBox navBothRadioButton;


    @GdxCheckBox(skin = "digger", style = "settingsCheckBox", text = "Sound")
    @Click
    public CheckBox soundCheckBox;
    @GdxCheckBox(skin = "digger", style = "settingsCheckBox", text = "Music")
    @Click
    public CheckBox musicCheckBox;

    @GdxCheckBox(skin = "digger", style = "settingsRadioCheckBox", text = "Popcorn", name = "popcorn")
    @Click
    public CheckBox musicPopcornRadioButton;
    @GdxCheckBox(skin = "digger", style = "settingsRadioCheckBox", text = "Balatchi Baquetcha", name = "balatchi")
    @Click
    public CheckBox musicBalatchiRadioButton;

    @Autowired
    public PlayerApi playerApi;
    @Autowired
    public GdxAudioManager gdxAudioManager;
    @Autowired
    public DiggerMusicAdapter diggerMusicAdapter;

    /**
     * Cached by showInternal and written by the radio click handlers; both stay null until
     * showInternal runs.
     */
    PreferencesApi.Entry<String> navigationTypeEntry, musicEntry;


    @Override
    public void init() {
        super.init();
        // Each group makes its radio buttons exclusive, so one music track and one navigation hand
        // can be checked.
        new ButtonGroup(musicPopcornRadioButton, musicBalatchiRadioButton);
        new ButtonGroup(navRightRadioButton, navLeftRadioButton, navBothRadioButton);
        showInternal();
    }

    public void showInternal() {
        // The boxes show the enabled state, so each one is the inverse of its mute flag.
        soundCheckBox.setChecked(!gdxAudioManager.isMuteSounds());
        musicCheckBox.setChecked(!gdxAudioManager.isMuteMusic());

        musicEntry = diggerMusicAdapter.getSelectedMusicIdEntry();
        if (null != musicEntry) {
            // A track button is checked when the stored id equals its lowercased name, e.g.
            // "popcorn". The click handlers below store musicIdList entries, so those ids must
            // equal the names for the selection to show again on the next sync.
            musicPopcornRadioButton.setChecked(musicEntry.getValue().equals(musicPopcornRadioButton.name.toString().toLowerCase()));
            musicBalatchiRadioButton.setChecked(musicEntry.getValue().equals(musicBalatchiRadioButton.name.toString().toLowerCase()));
        }

        navigationTypeEntry = playerApi.getNavigationTypeEntry();
        if (null != navigationTypeEntry) {
            // A button is checked when the stored value equals its NavigationType name; an unknown
            // value leaves all three unchecked.
            navRightRadioButton.setChecked(NavigationType.RIGHT.toString().equals(navigationTypeEntry.getValue()));
            navLeftRadioButton.setChecked(NavigationType.LEFT.toString().equals(navigationTypeEntry.getValue()));
            navBothRadioButton.setChecked(NavigationType.BOTH.toString().equals(navigationTypeEntry.getValue()));
        }
    }

    public void soundCheckBoxClick() {
        // Unchecking the box mutes sounds and checking it unmutes them.
        gdxAudioManager.setMuteSounds(!soundCheckBox.isChecked());
    }

    public void musicCheckBoxClick() {
        gdxAudioManager.setMuteMusic(!musicCheckBox.isChecked());
        CheckBox items[] = new CheckBox[]{
                musicBalatchiRadioButton,
                musicPopcornRadioButton
        };
        for (CheckBox cb : items) {
            // While music is muted, the track buttons ignore touches, so no track can be picked.
            cb.touchable = !gdxAudioManager.isMuteMusic();
        }
        if (!gdxAudioManager.isMuteMusic()) {
            // On unmute, plays musicIdList entry 0 when Popcorn is checked and entry 1 otherwise,
            // including when neither track button is checked.
            gdxAudioManager.playMusic(musicPopcornRadioButton.isChecked() ? diggerMusicAdapter.musicIdList.get(0) : diggerMusicAdapter.musicIdList.get(1));
        }
    }

    public void musicPopcornRadioButtonClick() {
        // Stores the id of the first track in the cached entry and does not start playback itself.
        musicEntry.setValue(diggerMusicAdapter.musicIdList.get(0));
    }

    public void musicBalatchiRadioButtonClick() {
        musicEntry.setValue(diggerMusicAdapter.musicIdList.get(1));
    }

    public void navRightRadioButtonClick() {
        // Stores the NavigationType name, which showInternal compares against on the next sync.
        navigationTypeEntry.setValue(NavigationType.RIGHT.toString());
    }

    public void navLeftRadioButtonClick() {
        navigationTypeEntry.setValue(NavigationType.LEFT.toString());
    }

    public void navBothRadioButtonClick() {
        navigationTypeEntry.setValue(NavigationType.BOTH.toString());
    }
}
