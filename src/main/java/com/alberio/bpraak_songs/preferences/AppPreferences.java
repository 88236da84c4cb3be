/*
 * Reads and writes a few app settings in one private SharedPreferences file: an app color, the
 * last audio index, two item-click counters and whether other apps are shown. Each setter puts its
 * value and commits at once through one shared editor, and each getter returns a default when its
 * key is absent.
 */
package com.alberio.bpraak_songs.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.alberio.bpraak_songs.R;

public class AppPreferences {
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        this.prefs = context.getSharedPreferences("com.alberio.bpraak_songs",
                Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.context = context;
    }

    public String getAppColor(){
        // The default is "#" plus the hex of the color int; Integer.toHexString drops leading
        // zeros, so opaque 0xFF336699 gives "#ff336699".
        return prefs.getString("COLOR_APP","#"+
                Integer.toHexString(androidx.core.content.ContextCompat.getColor(context,R.color.color_default)));
    }

    public void setLastAudio(int lastAudio){
        editor.putInt("LAST_AUDIO", lastAudio);
        editor.commit();
    }

    public void setShowOtherApps(boolean show){
        editor.putBoolean("SHOW_OTHER_APPS", show);
        editor.commit();
    }

    public int getLastAudio(){
        return prefs.getInt("LAST_AUDIO",0);
    }

    public void setTotalItemClickInMain(int total){
        editor.putInt("TOTAL_ITEM_CLICK_IN_MAIN", total);
        editor.commit();
    }

    public int getTotalItemClickInMain(){
        // Unlike the splash counter, which defaults to 0, this one reads as 3 until it is first
        // set.
        return prefs.getInt("TOTAL_ITEM_CLICK_IN_MAIN",3);
    }

    public void setTotalItemClickInSplash(int total){
        editor.putInt("TOTAL_ITEM_CLICK_IN_SPLASH", total);
        editor.commit();
    }

    public int getTotalItemClickInSplash(){
        return prefs.getInt("TOTAL_ITEM_CLICK_IN_SPLASH",0);
    }

    public boolean isShowOtherApps(){
        return prefs.getBoolean("SHOW_OTHER_APPS",true);
    }


}
