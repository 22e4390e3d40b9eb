/*
 * Builds the advert list from a JSON array whose objects each carry title, subTitle and url
 * strings. It reads the copy in the app's files directory first and the bundled asset of the same
 * name second.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertLoader {

    public static List<Advert> loadAdverts(Context context) {
        String advertsJson = FileUtils.readText(context.getFilesDir().getAbsolutePath() + File.separator + "advertUrl.json");
        // Empty text from the files-directory copy falls back to the asset.
        if (TextUtils.isEmpty(advertsJson)) {
            advertsJson = AssetReader.readAssetText(context, "advertUrl.json");
        }
        if (TextUtils.isEmpty(advertsJson)) {
            // Returns null, not an empty list, when neither source has text.
            return null;
        }
        List<Advert> adverts = new ArrayList<>();
        try {
            JSONArray advertsJsonArray = new JSONArray(advertsJson);
            for (int i = 0; i < advertsJsonArray.length(); i++) {
                JSONObject advertJson = (JSONObject) advertsJsonArray.get(i);
                if (advertJson == null) {
                    continue;
                }
                String title = advertJson.getString("title");
                String subTitle = advertJson.getString("subTitle");
                String url = advertJson.getString("url");
                Advert advert = new Advert();
                advert.setTitle(title);
                advert.setSubTitle(subTitle);
                advert.setUrl(url);
                adverts.add(advert);
            }
        }
        catch (JSONException e) {
            // A missing key stops the loop, but adverts parsed before it are still returned.
            Logger2.error("AdvertHelper", e.getMessage());
        }
        return adverts;
    }

}
