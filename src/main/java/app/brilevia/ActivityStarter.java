package app.brilevia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that leave the app: mail, the store pages and the share sheet.
 */
public class ActivityStarter {

    private static final String PLAY_STORE_SUBSCRIPTIONS_LINK = "https://play.google.com/store/account/subscriptions?package=";

    public static void openEmailToClient(Activity activity, String mailto) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)));
    }

    /**
     * Opens the store app, or the store's web page when no store app is installed.
     */
    public static void openGooglePlayAppDetails(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AppConstants.GOOGLE_PLAY_DETAILS_SHORT_LINK + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AppConstants.GOOGLE_PLAY_DETAILS_FULL_LINK + activity.getPackageName())));
        }
    }

    public static void openPlayStoreSubscriptions(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(PLAY_STORE_SUBSCRIPTIONS_LINK + activity.getPackageName())));
    }

    /**
     * Shares the text with the app's store link.
     */
    public static void startShareDataIntent(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + AppConstants.GOOGLE_PLAY_DETAILS_FULL_LINK + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, text));
    }

    /**
     * Shares the image behind a FileProvider uri, with read access granted to the receiver.
     */
    public static void startShareDataIntent(Activity activity, Uri uri, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, text));
    }
}
