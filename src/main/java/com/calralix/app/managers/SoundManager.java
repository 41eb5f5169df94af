/*
 * Queues and plays spoken feedback clips from raw resources, one MediaPlayer at a time.
 * speakSentence splits text on spaces, and fillWord and its helpers expand numbers, decimals and
 * H:M:S times into dictionary keys that go into mWords. playWord plays the head of that queue, and
 * each clip's completion calls playWord again until the queue is empty. The first clip of a queue
 * saves the ringer mode and stream volume, requests focus and solos the stream; the empty queue
 * restores them. A single lazily created instance holds all of this shared state.
 */
package com.calralix.app.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.tv2.sprottracker.R;
import com.calralix.app.GlobalApp;
import com.calralix.app.model.Coach;
import com.calralix.app.utils.BaseUtil;
import com.calralix.app.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SoundManager {
    
    /**
     * The one live player. stopSound releases it before playSound creates the next, and it is null
     * once a queue finishes or is cleared.
     */
    private MediaPlayer mPlayer;
    /**
     * Stream chosen by the latest playSound call, used again by playWord when it restores solo and
     * volume.
     */
    private int mStreamType;
    
    private static SoundManager sInstance;
    
    /**
     * Lazily creates the single instance on first call; later calls return the same one, sharing
     * its queue and saved audio state.
     */
    public static SoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
        }
        return sInstance;
    }
    
    private Context mContext;
    private AudioManager mAudioManager;
    
    /**
     * Ringer mode saved at the start of a queue and put back when the queue empties.
     */
    private int mMode;
    
    private boolean mEnabledSounds = true;
    /**
     * Fraction of the stream's maximum volume used for each clip: 1.0 is full, and 0.5 with a
     * maximum of 7 gives (int) 3.5 = 3.
     */
    private float mVolume = 1.0f;
    
    /**
     * Maps a spoken key to its raw resource id.
     */
    private Map<String, Integer> mSoundMap;
    /**
     * Queue of keys or RES<id> tokens waiting to play, consumed from index 0.
     */
    private List<String> mWords;
    /**
     * Every registered clip id, including clips that have no key.
     */
    private List<Integer> mWordSoundIds;
    /**
     * True from the first clip of a queue until playWord empties it. It gates saving and restoring
     * the user's audio state, so only the state from before the queue is kept.
     */
    private boolean mStreamSolo;
    /**
     * Stream volume saved at the start of a queue.
     */
    private int mStartVolume = 0;
    /**
     * Marks no sound; resource lookups return it, and playSound refuses it as it refuses 0.
     */
    public static final int NONE = -1;
    
    /**
     * Elapsed time in seconds at which playReachedTime speaks its clip.
     */
    public static final int TIME_20MIN = 1200;//20 min
    
    /**
     * Registers a clip. Its id always joins mWordSoundIds, but only a non-null word makes it
     * reachable by name, and a repeated word would replace the earlier id.
     */
    private void addWord(int wordSoundId, String word) {
        mWordSoundIds.add(new Integer(wordSoundId));
        if (word != null) {
            mSoundMap.put(word, new Integer(wordSoundId));
        }
    }
    
    /**
     * Stops the current clip and empties the queue without restoring audio state. Since stop fires
     * no completion, mStreamSolo stays set and the next queue keeps the values saved before this
     * one; they are restored when a queue next runs empty.
     */
    public void clearSound() {
        stopSound();
        mWords.clear();
    }
    
    /**
     * Picks a random congratulation index and looks up raw/<coach id>_slutthilsen<index>, so index
     * 2 gives a name ending in _slutthilsen2. getIdentifier returns 0 for an unknown name, which
     * becomes NONE.
     */
    public int getSoundIdForCongrats(Coach coach){
        int soundId = NONE;
        if (coach != null) {
            int num = BaseUtil.randInt(1, coach.getCongratsNum());
            soundId = mContext.getResources()
                    .getIdentifier(String.format("raw/%s_slutthilsen%s", coach.getId(), num), null,
                            mContext.getPackageName());
            soundId = (soundId == 0) ? NONE : soundId;
        }
        return soundId;
    }
    /**
     * Same lookup with the fixed suffix _raskest; a null coach or missing resource gives NONE.
     */
    public int getSoundIdForFastestKM(Coach coach){
        int soundId = NONE;
        if (coach != null) {
            soundId = mContext.getResources().getIdentifier(String.format("raw/%s_raskest", coach.getId()), null, mContext.getPackageName());
            soundId = (soundId == 0) ? NONE : soundId;
        }
        return soundId;
    }
    /**
     * Same lookup with the fixed suffix _fortere.
     */
    public int getSoundIdForIncreasedTheSpeed(Coach coach){
        int soundId = NONE;
        if (coach != null) {
            soundId = mContext.getResources().getIdentifier(String.format("raw/%s_fortere", coach.getId()), null, mContext.getPackageName());
            soundId = (soundId == 0) ? NONE : soundId;
        }
        return soundId;
    }
    
    /**
     * Speaks only at exactly 1200 seconds. It appends the coach's _20minutter clip as a RES token
     * to whatever is queued rather than clearing it, and skips a missing resource (id 0).
     */
    public void playReachedTime(Coach coach,int timeSeconds) {
        if (timeSeconds==TIME_20MIN) {
            int soundId20min = mContext.getResources()
                    .getIdentifier(String.format("raw/%s_20minutter", coach.getId()), null,
                            mContext.getPackageName());
            if (soundId20min != 0) {
                speakSentence(String.format("RES%s", soundId20min), false);
            }
        }
    }
    
    /**
     * Only 5, 10, 20 and 21 are looked up, as raw/<coach id>_<distance>km, and other distances
     * give NONE. A missing resource gives 0 here rather than NONE, which playSound refuses just
     * the same.
     */
    public int getSoundIdForReachedDistance(Coach coach,int distance){
        int soundId = NONE;
        switch (distance) {
            case 5:
            case 10:
            case 20:
            case 21:
                soundId = mContext.getResources()
                        .getIdentifier(String.format("raw/%s_%skm", coach.getId(), distance), null,
                                mContext.getPackageName());
        }
        return soundId;
    }
    
    /**
     * Queues the word only if it has a clip and reports whether it did; unknown words are dropped
     * silently.
     */
    private boolean fillDictionaryWord(String word) {
        boolean isFilledWord = true;
        if (!mSoundMap.containsKey(word)) {
            isFilledWord = false;
        } else {
            mWords.add(word);
        }
        return isFilledWord;
    }
    
    /**
     * Treats a colon-separated word as hours:minutes:seconds and queues each non-zero part with a
     * singular or plural unit, so 01:05:30 gives 1 Hour 5 Minutes 30 Seconds. A word without a
     * colon returns false so fillWord tries other forms; an all-zero time queues nothing yet still
     * returns true.
     */
    private boolean fillFullTime(String word) {
        String[] separatedWord = word.split(":");
        if (separatedWord.length == 1)
            return false;
        int hours = Integer.parseInt(separatedWord[0]);
        int minutes = Integer.parseInt(separatedWord[1]);
        int seconds = Integer.parseInt(separatedWord[2]);
        
        String stringHours = (hours == 1) ? "Hour" : "Hours";
        String stringMinutes = (minutes == 1) ? "Minute" : "Minutes";
        String stringSeconds = (seconds == 1) ? "Second" : "Seconds";
        
        if (hours > 0) {
            fillNumber(separatedWord[0], false);
            fillDictionaryWord(stringHours);
        }
        if (minutes > 0) {
            // Minutes and seconds pass true, so a count of one queues the ett key instead of 1.
            fillNumber(separatedWord[1], true);
            fillDictionaryWord(stringMinutes);
        }
        if (seconds > 0) {
            fillNumber(separatedWord[2], true);
            fillDictionaryWord(stringSeconds);
        }
        return true;
    }
    
    /**
     * Queues the clips that spell an integer and returns false for text that is not an integer. It
     * splits into thousands, hundreds, tens and units: 2345 gives 2000 300 40 5, 115 gives 100 15,
     * 200 gives just 200 and 0 gives 0. Parts without a clip, such as 6000 and above, are dropped
     * by fillDictionaryWord.
     */
    private boolean fillNumber(String word, boolean isUseEtt) {
        Integer num = -1;
        
        try {
            num = Integer.parseInt(word);
            
            if (num == null) {
                return false;
            }
            
        } catch (NumberFormatException e) {
            return false;
        }
        
        // One is handled first so the caller can choose the ett key; no other number uses it.
        if (num == 1) {
            fillDictionaryWord((isUseEtt) ? "ett" : "1");
            return true;
        }
        
        int thousand = (int) Math.floor((num / 1000));
        int hundred = (int) Math.floor(((num % 1000) / 100));
        int ten = (int) Math.floor(((num % 100) / 10));
        int unit = (int) Math.floor((num % 10));
        
        if (thousand > 0) {
            fillDictionaryWord(String.format("%d", thousand * 1000));
        }
        
        if (hundred > 0) {
            fillDictionaryWord(String.format("%d", hundred * 100));
        }
        
        // Ten to nineteen have their own clips, so the unit is folded into the teen and no
        // separate unit follows.
        if (ten > 1) {
            fillDictionaryWord(String.format("%d", ten * 10));
        } else if (ten == 1) {
            fillDictionaryWord(String.format("%d", (ten * 10) + unit));
            return true;
        }
        
        // A trailing zero is spoken only when the whole number is zero.
        if (unit == 0 && (thousand > 0 || hundred > 0 || ten > 0)) {
        } else {
            fillDictionaryWord(String.format("%d", unit));
        }
        return true;
    }
    
    /**
     * Expands one space-free token. RES tokens pass through untouched, and a decimal such as 12.5
     * becomes 12 . 5, the dot mapping to the komma clip. Next come H:M:S times, then plain
     * integers, and last a dictionary lookup. Tokens like Avg.Heartrate fail the number test on
     * their first part and fall through to the lookup.
     */
    private void fillWord(String word) {
        String[] separatedWord = word.split("\\.");
        if (word.startsWith("RES")) {
            mWords.add(word);
        } else if (separatedWord.length > 1 && fillNumber(separatedWord[0], false)) {
            fillDictionaryWord(".");
            fillNumber(separatedWord[separatedWord.length - 1], false);
        } else if (fillFullTime(word)) {
            
        } else if (!fillNumber(word, false)) {
            fillDictionaryWord(word);
        }
    }
    
    /**
     * Stops anything playing and drops the queue, then speaks WellDone and one of finish1 to
     * finish4; nextInt(4)+1 yields 1 to 4.
     */
    public void finishingSession() {
        clearSound();
        int randomFinishSentence = new Random(System.currentTimeMillis()).nextInt(4) + 1;
        speakSentence(String.format("WellDone finish%d", randomFinishSentence), false);
    }
    
    public boolean getEnabledSounds() {
        return mEnabledSounds;
    }
    
    public float getVolume() {
        return mVolume;
    }
    
    /**
     * Returns the live queue, not a copy, so changes by the caller affect what plays next.
     */
    public List<String> getWords() {
        return mWords;
    }
    
    public List<Integer> getWordSoundIds() {
        return mWordSoundIds;
    }
    
    /**
     * Registration order fixes the order of mWordSoundIds. One clip may serve two keys, as for
     * Duration and Time, and entries with a null key are playable only by id.
     */
    private void initWordSounds() {
        addWord(R.raw.empty, "pause");
        addWord(R.raw.no_okten_har_startet, null);
        addWord(R.raw.no_pause, null);
        addWord(R.raw.no_okten_er_gjenopptatt, null);
        addWord(R.raw.no_tid_siste_kilometer, "LastKilometer");
        addWord(R.raw.no_total_distanse, "Distance");
        addWord(R.raw.no_tid, "Duration");
        addWord(R.raw.no_kilometer, "km");
        addWord(R.raw.no_snitt_per_kilometer, null);
        addWord(R.raw.no_snittpuls, "Avg.Heartrate");
        addWord(R.raw.no_prosent, "percent");
        addWord(R.raw.no_godt_jobbet, "GoodJobYouIncreasedTheSpeedTheLastKilometer");
        addWord(R.raw.no_nydelig, "ThereYouGo!FastestKilometerSoFar.KeepItGoing!");
        addWord(R.raw.no_vel_gjennomfort, "WellDone");
        addWord(R.raw.no_gjennomsnittsfart, "AverageSpeed");
        addWord(R.raw.no_kilometer_i_timen, "km/t");
        addWord(R.raw.no_time, "Hour");
        addWord(R.raw.no_timer, "Hours");
        addWord(R.raw.no_minutt, "Minute");
        addWord(R.raw.no_minutter, "Minutes");
        addWord(R.raw.no_sekund, "Second");
        addWord(R.raw.no_sekunder, "Seconds");
        addWord(R.raw.no_tid, "Time");
        addWord(R.raw.no_komma, ".");
        addWord(R.raw.no_og, "And");
        addWord(R.raw.no_en, "1");
        addWord(R.raw.no_to, "2");
        addWord(R.raw.no_tre, "3");
        addWord(R.raw.no_fire, "4");
        addWord(R.raw.no_fem, "5");
        addWord(R.raw.no_seks, "6");
        addWord(R.raw.no_sju, "7");
        addWord(R.raw.no_atte, "8");
        addWord(R.raw.no_ni, "9");
        addWord(R.raw.no_ti, "10");
        addWord(R.raw.no_elleve, "11");
        addWord(R.raw.no_tolv, "12");
        addWord(R.raw.no_tretten, "13");
        addWord(R.raw.no_fjorten, "14");
        addWord(R.raw.no_femten, "15");
        addWord(R.raw.no_seksten, "16");
        addWord(R.raw.no_sytten, "17");
        addWord(R.raw.no_atten, "18");
        addWord(R.raw.no_nitten, "19");
        addWord(R.raw.no_tjue, "20");
        addWord(R.raw.no_tretti, "30");
        addWord(R.raw.no_forti, "40");
        addWord(R.raw.no_femti, "50");
        addWord(R.raw.no_seksti, "60");
        addWord(R.raw.no_sytti, "70");
        addWord(R.raw.no_atti, "80");
        addWord(R.raw.no_nitti, "90");
        addWord(R.raw.no_hundre, "100");
        addWord(R.raw.no_to_hundre, "200");
        addWord(R.raw.no_tre_hundre, "300");
        addWord(R.raw.no_fire_hundre, "400");
        addWord(R.raw.no_fem_hundre, "500");
        addWord(R.raw.no_seks_hundre, "600");
        addWord(R.raw.no_sju_hundre, "700");
        addWord(R.raw.no_atte_hundre, "800");
        addWord(R.raw.no_ni_hundre, "900");
        addWord(R.raw.no_ett_tusen, "1000");
        addWord(R.raw.no_to_tusen, "2000");
        addWord(R.raw.no_tre_tusen, "3000");
        addWord(R.raw.no_fire_tusen, "4000");
        addWord(R.raw.no_fem_tusen, "5000");
        addWord(R.raw.no_du_har_nadd_malet_ditt, "YouReachedTheGoal");
        addWord(R.raw.no_kalorier, "kcal");
        addWord(R.raw.no_poeng, "points");
        addWord(R.raw.no_pulsen_din_er_over_nivaet_du_har_satt, "finish1");
        addWord(R.raw.no_sonja_ystaas, "finish2");
        addWord(R.raw.no_dag_otto_lauritzen, "finish3");
        addWord(R.raw.no_davy_wathne, "finish4");
        addWord(R.raw.no_ett, "ett");
        addWord(R.raw.no_null, "0");
        addWord(R.raw.no_din_snittpuls_siste_kilometer_er, null);
        addWord(R.raw.no_hastighet, null);
        addWord(R.raw.no_stigning, null);
        addWord(R.raw.no_sone, null);
        addWord(R.raw.no_total_nedstigning, null);
        addWord(R.raw.no_watt, null);
        addWord(R.raw.no_meter, null);
        addWord(R.raw.no_kraft, null);
        addWord(R.raw.no_prosent_av_makspuls, null);
        addWord(R.raw.no_total_stigning, null);
        addWord(R.raw.no_din, "your");
        addWord(R.raw.no_du_er_over_definert_intensitet_pa_okten, "YouAreOverTheHeartrateLevel");
        addWord(R.raw.no_pa, "of");
    }
    
    public void pause() {
        playSound(R.raw.no_pause);
    }
    
    /**
     * Direct plays use the same path as queued ones. They stop the current clip, and on completion
     * the listener calls playWord, which continues any remaining queue or restores the audio
     * state.
     */
    public boolean playSound(int soundId) {
        if (mEnabledSounds)
            return playSound(soundId, false);
        return false;
    }
    
    public boolean playSound(int soundId, boolean alwaysPlay) {
        
        // Disabled sounds play only with alwaysPlay. NONE and 0, which getIdentifier returns for a
        // missing name, are refused with false and so fire no completion.
        if ((mEnabledSounds || alwaysPlay) && soundId != NONE && soundId !=0) {
            stopSound();
            
            // Ensure sound is heard by using the right stream when no headset.
            mStreamType = AudioManager.STREAM_VOICE_CALL;
            // Remember the user's ringer mode only before the first sound of a sequence, with or
            // without a headset, since playWord restores mMode at the end of the queue.
            if (!mStreamSolo) {
                mMode = mAudioManager.getRingerMode();
            }
            // Without a headset the ring stream is used and the ringer is forced to normal so the
            // clip is not muted.
            if (!mAudioManager.isWiredHeadsetOn()) {
                mStreamType = AudioManager.STREAM_RING;
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            
            // A fresh player is made for each clip, since stopSound released the previous one.
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(mStreamType);
            
            try {
                mPlayer.setDataSource(mContext, Uri.parse("android.resource://"
                        + mContext.getPackageName() + "/" + soundId));
                mPlayer.prepare();
            } catch (Exception e) {
                Logger.e(e);
            }
            
            if (!mStreamSolo) {
                mAudioManager.requestAudioFocus(mFocusChangeListener, mStreamType,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                mAudioManager.setStreamSolo(mStreamType, true);
                // Remember the user's volume only before the first sound of a sequence.
                mStartVolume = mAudioManager.getStreamVolume(mStreamType);
            }
            
            mStreamSolo = true;
            
            // Volume is set on every clip from mVolume, so a change through setVolume takes effect
            // from the next clip.
            int streamVol = mAudioManager.getStreamMaxVolume(mStreamType);
            mAudioManager.setStreamVolume(mStreamType, (int) (mVolume * streamVol), 0);
            
            // The completion listener chains the queue. The error listener returns false, which
            // makes MediaPlayer call the completion listener too, so an error also advances the
            // queue.
            mPlayer.setOnCompletionListener(mOnEndSound);
            mPlayer.setOnErrorListener(mOnErrorSound);
            mPlayer.start();
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Resolves a queued token: RES followed by digits is a raw resource id, so RES2131 gives 2131.
     * If that does not parse, or the token is a plain key, the dictionary is used, and an unknown
     * key leaves NONE, which playSound refuses.
     */
    private boolean playSound(String name) {
        int soundValueId = NONE;
        if (name.startsWith("RES")) {
            try {
                soundValueId = Integer.parseInt(name.substring(3));
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        
        if (soundValueId == NONE && mSoundMap.containsKey(name)) {
            soundValueId = mSoundMap.get(name).intValue();
        }
        
        return playSound(soundValueId);
    }
    
    /**
     * Called again from each completion, so the queue advances one clip per finished sound. When
     * empty it restores focus, solo, volume and ringer mode in the reverse of how playSound set
     * them, the last three only when a clip of the queue played and so changed them.
     */
    private void playWord() {
        if (mWords.size() == 0) {
            // Releasing the finished player here lets the next speakSentence see no player and
            // start its queue at once.
            clearSound();
            mAudioManager.abandonAudioFocus(mFocusChangeListener);
            if (mStreamSolo) {
                mAudioManager.setStreamSolo(mStreamType, false);
                mAudioManager.setStreamVolume(mStreamType, mStartVolume, 0);
                mAudioManager.setRingerMode(mMode);
            }
            mStreamSolo = false;
        } else {
            boolean played = playSound(mWords.get(0));
            mWords.remove(0);
            // A refused clip fires no completion, so the queue moves on to the next word itself.
            if (!played) {
                playWord();
            }
        }
    }
    
    private MediaPlayer.OnCompletionListener mOnEndSound =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    playWord();
                }            
            };
    
    private MediaPlayer.OnErrorListener mOnErrorSound =
            new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.v("mplayer error what " + what + " extra " + extra);
                    return false;
                }              
            };
            
    /**
     * Focus changes are received but cause no action, so playback continues regardless.
     */
    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_NONE:
                        default:
                            break;
                    }
                }
            };
            
    /**
     * Builds the dictionary once. The ringer mode read here is only a start value, replaced when a
     * queue begins.
     */
    private SoundManager() {
        
        mEnabledSounds = true;
        mVolume = 1.0f;
        mStartVolume = 0;
        mContext = GlobalApp.getInstance();
        mAudioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
        mMode = mAudioManager.getRingerMode();
        
        // Build hashmap for looking up the sound resource ID based on a word.
        mSoundMap = new HashMap<String, Integer>();
        
        // Initalize list words to be spoken
        mWords = new ArrayList<String>();
        
        // Initalize list of known word sound IDs.
        mWordSoundIds = new ArrayList<Integer>();
        
        // Start adding data for known words.
        initWordSounds();
    }
    
    /**
     * Disabling refuses new clips unless they are played with alwaysPlay; queued words are then
     * refused one by one, which drains the queue. A clip already playing continues.
     */
    public void setEnabledSounds(boolean enabled) {
        mEnabledSounds = enabled;
    }
    
    public void setVolume(float vol) {
        mVolume = vol;
    }
    
    /**
     * The given list becomes the queue itself, not a copy.
     */
    public void setWords(ArrayList<String> wordList) {
        mWords = wordList;
    }
    
    public void setWordSoundIds(ArrayList<Integer> wordSoundList) {
        mWordSoundIds = wordSoundList;
    }
    
    public void sessionResumed() {
        playSound(R.raw.no_okten_er_gjenopptatt);
    }
    
    public void sessionsStarted() {
        playSound(R.raw.no_okten_har_startet);
    }
    
    // NOTES: Parameter words does not have to be words. Can be any sound file
    // with a RES(num) name. The num is just the file resource ID.
    public void speakSentence(String words, boolean clearOldSound) {
        
        if (clearOldSound) {
            clearSound();
        }
        
        // Tokens are split on single spaces; empty tokens from repeated spaces match nothing and
        // are dropped.
        String sentences[] = words.split(" ");
        
        // Prepare list of "words" to speak.
        for (int i = 0; i < sentences.length; i++) {
            fillWord(sentences[i]);
        }
        
        // Start playing list of "words", unless a clip still plays: its completion plays them.
        if (mPlayer == null || !mPlayer.isPlaying()) {
            playWord();
        }
    }
    
    public void speakSentences(List<String> strings, boolean clearOldSound) {
        String text = "";
        // Each string is followed by the pause key, which maps to the empty clip, so [a, b]
        // becomes "a pause b pause ".
        for (int i = 0; i < strings.size(); i++) {
            text += strings.get(i);
            text += " pause ";
        }
        speakSentence(text, clearOldSound);
    }
    
    public void speakSentences(List<String> strings) {
        speakSentences(strings, true);
    }
    
    public void speakTest() {
        // Speaks the current clock time through the H:M:S path, so 14:05:00 gives 14 Hours 5
        // Minutes, with zero seconds left out.
        SimpleDateFormat formatterFull = new SimpleDateFormat("HH:mm:ss");
        
        speakSentence(formatterFull.format(new Date()), true);
    }
    
    // Stops the audio and releases the player.
    public void stopSound() {
        
        // Failures in stop or release are logged rather than thrown.
        if (mPlayer != null) {
            
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }
}
