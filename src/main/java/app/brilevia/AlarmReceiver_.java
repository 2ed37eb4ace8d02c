/*
 * Subclass that fills the helper and settings fields from their getInstance_ accessors on each
 * broadcast before running AlarmReceiver's onReceive.
 */
package app.brilevia;

import android.content.Context;
import android.content.Intent;

import app.brilevia.data.settings.SettingsFacade_;

public final class AlarmReceiver_
        extends AlarmReceiver {

    private void init_(Context context) {
        notificationHelper = NotificationHelper_.getInstance_(context);
        settingsFacade = SettingsFacade_.getInstance_(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must come before super.onReceive, which uses these fields.
        init_(context);
        super.onReceive(context, intent);
    }

}
