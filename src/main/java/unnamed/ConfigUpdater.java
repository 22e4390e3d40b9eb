/*
 * Refreshes three configuration files in the app's private files directory at most once per 24
 * hours: phone models, environment apps and a word list. updateIfNeeded checks the last-update
 * time kept in the shared IflySetting store and, when it is due, records the new time and then
 * fires three server requests in turn. Each request's callback parses its response and hands the
 * result to saveObject. saveObject replaces the target file with a Java-serialized copy of the
 * object. The callbacks are independent, so one failing download does not stop the other two from
 * saving.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.service.RecinboxManager;
import com.iflytek.recinbox.service.ServerCallBack;
import com.iflytek.recinbox.service.domain.RecResponse;
import com.iflytek.recinbox.view.setting.adapter.EnvironmentResultModel;
import com.iflytek.recinbox.view.setting.adapter.PhoneModelResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdater {
    private static final String TAG = "SplashHelper";
    /**
     * Shared settings singleton; its only use here is reading and writing the
     * CONFIG_LAST_UPDATE_TIME key.
     */
    private IflySetting setting;
    private Context context;

    public ConfigUpdater(Context context) {
        this.context = context;
        setting = IflySetting.getInstance();
    }

    /**
     * Nothing happens unless a full day has passed, so calling this on every start is cheap.
     */
    public void updateIfNeeded() {
        if (isUpdateDue()) {
            // The time is stored before any request is sent, so a run whose downloads fail still
            // counts, and the next attempt waits another 24 hours.
            setting.setSetting("CONFIG_LAST_UPDATE_TIME", new Date().getTime());
            downloadPhoneModels();
            downloadEnvironmentApps();
            downloadDirtyWords();
        }

    }

    /**
     * A stored value of 0 means no update was ever recorded, so the update is due. Otherwise the
     * limit is 24*1000*60*60 = 86,400,000 ms and it must be strictly exceeded. For example,
     * 86,400,000 ms elapsed is not yet due, while 86,400,001 ms is.
     */
    private boolean isUpdateDue() {
        long lastUpdate = setting.getLong("CONFIG_LAST_UPDATE_TIME", 0);
        if (lastUpdate == 0) {
            return true;
        }
        Date now = new Date();
        long elapsed = now.getTime() - lastUpdate;
        return elapsed > 24 * 1000 * 60 * 60;
    }

    /**
     * Requests the phone-model list and stores it as a List of PhoneModelResult. Each JSON element
     * must carry "type", "name" and "model".
     */
    private void downloadPhoneModels() {
        ServerCallBack listener = new ServerCallBack() {

            @Override
            public void onResult(RecResponse response) {
                try {
                    // A null response, null data or empty data leaves the existing file untouched.
                    if (response == null || response.getData() == null || TextUtils.isEmpty(response.getData()))
                        return;
                    AppLogger.infoWithThread(TAG, "downloadModeFile:" + response.getData());
                    JSONArray  arr = new JSONArray(response.getData());
                    List<PhoneModelResult> models = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        Object obj = arr.get(i);
                        // JSON null entries are skipped rather than aborting the parse.
                        if (obj == null || JSONObject.NULL.equals(obj)) {
                            continue;
                        }
                        JSONObject jsonObject = (JSONObject) obj;
                        // A missing key throws JSONException, which abandons the whole array.
                        // Nothing is saved and the previous file stays in place.
                        int modelCode = jsonObject.getInt("type");
                        String modelName = jsonObject.getString("name");
                        String modelValue = jsonObject.getString("model");

                        PhoneModelResult pbb = new PhoneModelResult();
                        pbb.setType(modelCode);
                        pbb.setPhoneName(modelName);
                        pbb.setPhoenModel(modelValue);
                        models.add(pbb);
                    }
                    // An array with no usable entries, such as "[]", does not overwrite an earlier
                    // saved list.
                    if (models.size() > 0) {
                        String fileName = context.getFilesDir().getAbsolutePath() + File.separator
                                + "EnvironmentConfigPhoneModel";
                        saveObject(fileName, models);
                    }
                } catch (JSONException e) {
                    AppLogger.error(TAG, "JSON转化异常:" + e.getMessage());
                }

            }
        };
        RecinboxManager.getSystemManager().supports(listener);
    }

    /**
     * The word list is not parsed. The raw response string itself is serialized as a String
     * object.
     */
    private void downloadDirtyWords() {
        ServerCallBack callback = new ServerCallBack() {
            @Override
            public void onResult(RecResponse response) {
                if (response != null) {
                    AppLogger.infoWithThread(TAG, "downloadDirtyWordFile:" + response.getData());
                }
                // The response is logged before the emptiness check, so a present but empty
                // response still appears in the log.
                if (response == null || response.getData() == null || TextUtils.isEmpty(response.getData())) {
                    return;
                }
                String fileName = context.getFilesDir().getAbsolutePath() + File.separator
                        + "EnvironmentConfigDirtyWord";
                saveObject(fileName, response.getData());

            }
        };
        RecinboxManager.getSystemManager().words(callback);
    }

    /**
     * Same parse-and-save flow as the phone models, but it reads "type", "appName" and
     * "packageName" into EnvironmentResultModel objects.
     */
    private void downloadEnvironmentApps() {
        ServerCallBack callback = new ServerCallBack() {
            @Override
            public void onResult(RecResponse response) {
                try {
                    if (response == null || response.getData() == null || TextUtils.isEmpty(response.getData()))
                        return;

                    AppLogger.infoWithThread(TAG, "downloadEnvironmentFile:" + response.getData());
                    JSONArray  arr = new JSONArray(response.getData());
                    List<EnvironmentResultModel> models = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        Object obj = arr.get(i);
                        if (obj == null || JSONObject.NULL.equals(obj)) {
                            continue;
                        }
                        JSONObject jsonObject = (JSONObject) obj;
                        int modelCode = jsonObject.getInt("type");
                        String modelName = jsonObject.getString("appName");
                        String modelValue = jsonObject.getString("packageName");

                        EnvironmentResultModel pbb = new EnvironmentResultModel();
                        pbb.setAppName(modelName);
                        pbb.setPackageName(modelValue);
                        pbb.setType(modelCode);
                        models.add(pbb);
                    }
                    if (models.size() > 0) {
                        String fileName = context.getFilesDir().getAbsolutePath() + File.separator
                                + "EnvironmentConfigApp";
                        saveObject(fileName, models);
                    }
                } catch (JSONException e) {
                    AppLogger.error(TAG, "JSON转化异常:" + e.getMessage());
                }
            }
        };
        RecinboxManager.getSystemManager().otherapp(callback);
    }

    /**
     * Deletes any existing file and writes the object with Java serialization, so readers must use
     * ObjectInputStream. writeObject needs every reachable object to be Serializable. Any
     * exception, including one from serialization, is only logged.
     */
    private void saveObject(String fileName, Object object) {

        ObjectOutputStream objectOutputStream = null;
        try {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
        } catch (Exception e) {
            AppLogger.error(TAG, "saveObject()error");

        } finally {
            // Closing in finally releases the file stream on both the success and failure paths.
            if (objectOutputStream != null)
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    AppLogger.error(TAG, "objectOutputStream.close()error");
                }
        }

    }

}
