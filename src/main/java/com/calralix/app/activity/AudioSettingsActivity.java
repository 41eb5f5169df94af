/*
 * Binds the toggles and volume bar to the stored audio settings object. It fills the controls from
 * the settings first and then attaches the listeners, and each change is written straight into
 * that object. The sounds toggle and the volume are also pushed to SoundManager at once. The other
 * toggles only change the stored flags.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.tv2.sprottracker.R;
import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.managers.SoundManager;

import roboguice.inject.InjectView;

/**
 * Edits the coach's audio settings: sounds on/off, volume (0-100, SoundManager takes 0-1), and
 * which values are read out. The test button speaks the time with the current settings.
 */
public class AudioSettingsActivity extends SlidingPanelActivity implements
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    @InjectView(R.id.sound_toggle_button)
    CompoundButton mSounds;
    @InjectView(R.id.activities_toggle_button)
    CompoundButton mActivities;
    @InjectView(R.id.speed_toggle_button)
    CompoundButton mSpeedDistance;
    @InjectView(R.id.time_km_toggle_button)
    CompoundButton mTimePerKm;
    @InjectView(R.id.volume_seek_bar)
    SeekBar mVolume;
    @InjectView(R.id.test_audio_button)
    View mTestAudio;

    /**
     * Fetched once in onCreate; every listener writes into this same instance.
     */
    private UpdateableResourceStorage.AudioSettings mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_settings);
        setTitle(R.string.audio_settings);

        mSettings = getResourceStorage().getAudioSettings();
        mSounds.setChecked(mSettings.isEnabledSounds());
        mActivities.setChecked(mSettings.isEnableActivities());
        mSpeedDistance.setChecked(mSettings.isEnableSpeedDistance());
        mTimePerKm.setChecked(mSettings.isEnableTimePerKm());
        mVolume.setMax(100);
        // The stored volume is kept on the bar's 0-100 scale, so the cast only truncates any
        // fraction; for example, 73.6 shows as 73.
        mVolume.setProgress((int) mSettings.getVolume());

        // Listeners are attached only after the controls are filled, so setting the initial state
        // does not write back into the settings or SoundManager.
        mSounds.setOnCheckedChangeListener(this);
        mActivities.setOnCheckedChangeListener(this);
        mSpeedDistance.setOnCheckedChangeListener(this);
        mTimePerKm.setOnCheckedChangeListener(this);
        mVolume.setOnSeekBarChangeListener(this);
        mTestAudio.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (button.getId()) {
            case R.id.sound_toggle_button:
                mSettings.setEnabledSounds(checked);
                SoundManager.getInstance().setEnabledSounds(checked);
                break;
            case R.id.activities_toggle_button:
                mSettings.setEnableActivities(checked);
                break;
            case R.id.speed_toggle_button:
                mSettings.setEnableSpeedDistance(checked);
                break;
            case R.id.time_km_toggle_button:
                mSettings.setEnableTimePerKm(checked);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every step of a drag is written, not just the final position. The bar's 0-100 range is
        // mapped to SoundManager's 0-1, so 50 becomes 0.5f.
        mSettings.setVolume(progress);
        SoundManager.getInstance().setVolume(progress / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // Only the test button is registered with this listener, so no id check is needed.
        SoundManager.getInstance().speakTest();
    }
}
