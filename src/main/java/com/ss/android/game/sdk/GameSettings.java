/*
 * Adds one server-controlled switch, open_game_play_recorder, to the login app data. The switch is
 * loaded from and saved to SharedPreferences under that key and updated from settings JSON.
 * GameSdk reads it through isOpenGamePlayRecorder to decide whether to start the play-time
 * recorder.
 */
package com.ss.android.game.sdk;

import android.content.SharedPreferences;

import com.ss.android.login.sdk.LoginAppData;
import com.ss.android.sdk.common.BaseSdk;

import org.json.JSONObject;

public class GameSettings extends LoginAppData {

    private int openGamePlayRecorder = 0;

    public static GameSettings getInstance() {
        if (sInstance instanceof GameSettings) {
            return (GameSettings) sInstance;
        }
        throw new IllegalStateException("AppData not init or invalid");
    }

    public GameSettings(BaseSdk sdk) {
        super(sdk);
    }

    @Override
    protected void loadData(SharedPreferences sp) {
        super.loadData(sp);
        openGamePlayRecorder = sp.getInt("open_game_play_recorder", 0);
    }

    @Override
    protected void saveData(SharedPreferences.Editor edit) {
        super.saveData(edit);
        edit.putInt("open_game_play_recorder", openGamePlayRecorder);
    }

    @Override
    protected boolean updateSettings(JSONObject settingJsonObj) {
        boolean change = super.updateSettings(settingJsonObj);
        int value = optInt(settingJsonObj, "open_game_play_recorder");
        // Only a positive value that differs from the current one is taken, so settings can turn
        // the switch on or change it, but a 0 or negative value never turns it off.
        if (value > 0 && value != openGamePlayRecorder) {
            change = true;
            openGamePlayRecorder = value;
        }
        return change;
    }

    public boolean isOpenGamePlayRecorder() {
        return openGamePlayRecorder > 0;
    }
}
