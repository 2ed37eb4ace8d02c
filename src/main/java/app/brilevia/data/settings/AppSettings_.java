/*
 * Gives typed read and write access to one Android SharedPreferences file named AppSettings,
 * through AndroidAnnotations helper classes. Each read method returns a field bound to a fixed key
 * and its default, and a caller reads it with get(). edit() returns an AppSettingsEditor_ whose
 * methods return fields bound to the same keys, so a caller chains put(value) and then apply() to
 * write. The key strings in both halves must match letter for letter, because that match is the
 * only link between a read and a write. SettingsFacade sits over this class and also writes one
 * extra key into the same file directly.
 */
package app.brilevia.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppSettings_ extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

  /**
   * Mode 0 is Context.MODE_PRIVATE. The context must be non-null, and because the file name is
   * fixed, every context of the app reaches the same file.
   */
  public AppSettings_(Context context) {
    super(context.getSharedPreferences("AppSettings", 0));
  }

  /**
   * Each call returns a new editor over the same preferences. Nothing put through it is saved
   * until apply() is called on it, so a chain that stops after put leaves the file unchanged.
   */
  public AppSettingsEditor_ edit() {
    return new AppSettingsEditor_(getSharedPreferences());
  }

  /**
   * Returns 0 while the key has never been written. An int key must only ever hold ints, because
   * SharedPreferences throws ClassCastException when the stored value has another type; the same
   * holds for every key here.
   */
  public org.androidannotations.api.sharedpreferences.IntPrefField intValue() {
    return intField("intValue", 0);
  }

  /**
   * Timestamp fields here and below default to 0L, which SettingsFacade treats as never set; for
   * timeNotification it then computes a default time instead.
   */
  public org.androidannotations.api.sharedpreferences.LongPrefField lastTimeUpdatedSettings() {
    return longField("lastTimeUpdatedSettings", 0L);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField wasRatedAlert() {
    return booleanField("wasRatedAlert", false);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField countRateAlertShowPerDay() {
    return intField("countRateAlertShowPerDay", 0);
  }

  public org.androidannotations.api.sharedpreferences.LongPrefField lastTimeAskRate() {
    return longField("lastTimeAskRate", 0L);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField showProOnStart() {
    return booleanField("showProOnStart", false);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField getId() {
    // While nothing is stored, get() returns this fixed default string unchanged; a value written
    // through the editor's getId() replaces it for later reads.
    return stringField("getId", "736f756c7761792d617070");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField getKey() {
    // Works like getId(): a fixed default string until a value is written under the same key.
    return stringField("getKey", "4338534a6835763368");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField bookmark() {
    // Defaults to the literal text bookmark, not to an empty string.
    return stringField("bookmark", "bookmark");
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField textSizePos() {
    // Defaults to 3, so a first launch reads position 3 rather than 0.
    return intField("textSizePos", 3);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isNightTheme() {
    return booleanField("isNightTheme", false);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField activeTab() {
    return intField("activeTab", 0);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField bibleScroll() {
    return intField("bibleScroll", 0);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField expandedBookPos() {
    // Defaults to -1, so a never-saved value reads differently from position 0.
    return intField("expandedBookPos", -1);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField activeText() {
    return intField("activeText", 0);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField activeNote() {
    return intField("activeNote", 0);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField scrollNotes() {
    return intField("scrollNotes", 0);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField scrollNoteDetails() {
    return intField("scrollNoteDetails", 0);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField lastNoteDetailsId() {
    // Defaults to -1, so a never-saved id reads differently from id 0.
    return intField("lastNoteDetailsId", -1);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField currentRadioStationName() {
    // An empty default reads the same as an empty stored name, so callers cannot tell the two
    // apart.
    return stringField("currentRadioStationName", "");
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField stoppedWhePlaying() {
    // The key keeps the spelling stoppedWhePlaying. It must stay exactly this here and in the
    // editor, or values already saved under it stop being found.
    return booleanField("stoppedWhePlaying", false);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isFirstRunning() {
    // Defaults to true, so reads report a first run until false is stored.
    return booleanField("isFirstRunning", true);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField lastStateForSubscription() {
    return booleanField("lastStateForSubscription", false);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField countHighLights() {
    return intField("countHighLights", 0);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField countNotes() {
    return intField("countNotes", 0);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField wasPaidSubscription() {
    return booleanField("wasPaidSubscription", false);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField actualBible() {
    // Defaults to -1 until a Bible id has been saved.
    return intField("actualBible", -1);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField actualBibleName() {
    return stringField("actualBibleName", "");
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField showBibleVersionsIntro() {
    return booleanField("showBibleVersionsIntro", false);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField showBannerAB() {
    // Empty by default. SettingsFacade.getShowBannerAB maps empty to SHOW1 and otherwise expects
    // an exact ShowBannerAB constant name here.
    return stringField("showBannerAB", "");
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField generatedRandomBanner() {
    return booleanField("generatedRandomBanner", false);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isBibleSortOrder() {
    // This key, watermark and notification default to true, so they read as switched on until
    // false is stored.
    return booleanField("isBibleSortOrder", true);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField watermark() {
    return booleanField("watermark", true);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField notification() {
    return booleanField("notification", true);
  }

  public org.androidannotations.api.sharedpreferences.LongPrefField timeNotification() {
    // 0L here makes SettingsFacade.getTimeNotification build today's default time instead of
    // returning a stored one.
    return longField("timeNotification", 0L);
  }

  public org.androidannotations.api.sharedpreferences.LongPrefField dateTimeGeneratedVerseIds() {
    return longField("dateTimeGeneratedVerseIds", 0L);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField generatedVerseIds() {
    // The empty default is what SettingsFacade passes to VerseUtil.getIdsFromString before any ids
    // are saved.
    return stringField("generatedVerseIds", "");
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField lastVersePosition() {
    return intField("lastVersePosition", 0);
  }

  /**
   * Write side of the same keys. Its constructor is package-private, so code outside the package
   * gets an editor only through edit(). Each method returns a field typed on AppSettingsEditor_,
   * so put returns the editor and several puts can chain before one apply().
   */
  public static final class AppSettingsEditor_ extends org.androidannotations.api.sharedpreferences.EditorHelper<AppSettingsEditor_> {

    AppSettingsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> intValue() {
      // Keys here repeat the read-side keys. A typo in either place writes to one key and reads
      // from another, with no error raised.
      return intField("intValue");
    }

    public org.androidannotations.api.sharedpreferences.LongPrefEditorField<AppSettingsEditor_> lastTimeUpdatedSettings() {
      return longField("lastTimeUpdatedSettings");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> wasRatedAlert() {
      return booleanField("wasRatedAlert");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> countRateAlertShowPerDay() {
      return intField("countRateAlertShowPerDay");
    }

    public org.androidannotations.api.sharedpreferences.LongPrefEditorField<AppSettingsEditor_> lastTimeAskRate() {
      return longField("lastTimeAskRate");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> showProOnStart() {
      return booleanField("showProOnStart");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<AppSettingsEditor_> getId() {
      // Writing here overrides the fixed default string that the read-side getId() returns.
      return stringField("getId");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<AppSettingsEditor_> getKey() {
      return stringField("getKey");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<AppSettingsEditor_> bookmark() {
      return stringField("bookmark");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> textSizePos() {
      return intField("textSizePos");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> isNightTheme() {
      return booleanField("isNightTheme");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> activeTab() {
      return intField("activeTab");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> bibleScroll() {
      return intField("bibleScroll");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> expandedBookPos() {
      return intField("expandedBookPos");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> activeText() {
      return intField("activeText");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> activeNote() {
      return intField("activeNote");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> scrollNotes() {
      return intField("scrollNotes");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> scrollNoteDetails() {
      return intField("scrollNoteDetails");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> lastNoteDetailsId() {
      return intField("lastNoteDetailsId");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<AppSettingsEditor_> currentRadioStationName() {
      return stringField("currentRadioStationName");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> stoppedWhePlaying() {
      // Same spelling as the read side, stoppedWhePlaying, so both sides stay on one key.
      return booleanField("stoppedWhePlaying");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> isFirstRunning() {
      return booleanField("isFirstRunning");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> lastStateForSubscription() {
      return booleanField("lastStateForSubscription");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> countHighLights() {
      return intField("countHighLights");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> countNotes() {
      return intField("countNotes");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> wasPaidSubscription() {
      return booleanField("wasPaidSubscription");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> actualBible() {
      return intField("actualBible");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<AppSettingsEditor_> actualBibleName() {
      return stringField("actualBibleName");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> showBibleVersionsIntro() {
      return booleanField("showBibleVersionsIntro");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<AppSettingsEditor_> showBannerAB() {
      return stringField("showBannerAB");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> generatedRandomBanner() {
      return booleanField("generatedRandomBanner");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> isBibleSortOrder() {
      return booleanField("isBibleSortOrder");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> watermark() {
      return booleanField("watermark");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<AppSettingsEditor_> notification() {
      return booleanField("notification");
    }

    public org.androidannotations.api.sharedpreferences.LongPrefEditorField<AppSettingsEditor_> timeNotification() {
      return longField("timeNotification");
    }

    public org.androidannotations.api.sharedpreferences.LongPrefEditorField<AppSettingsEditor_> dateTimeGeneratedVerseIds() {
      return longField("dateTimeGeneratedVerseIds");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<AppSettingsEditor_> generatedVerseIds() {
      return stringField("generatedVerseIds");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<AppSettingsEditor_> lastVersePosition() {
      // Writes the int that the read-side lastVersePosition() returns, with 0 when it was never
      // written.
      return intField("lastVersePosition");
    }
  }
}
