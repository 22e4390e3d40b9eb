/*
 * Builds the sorted list of places a recording can be sent to and then launches the one chosen.
 * queryShareTargets puts one in-app target first. It then splits the intent's MIME type on ';',
 * asks the PackageManager for send activities for each type, and merges results that share a label
 * and package by joining their types. The list is sorted by descending priority. startSendActivity
 * later points the chosen target's intent at its activity and starts it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.view.history.share.ShareType;
import com.iflytek.recinbox.view.history.share.ShareTypeChoiceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 录音分享的目的地
 * 包括本地的分享方式，以及系统中可以处理发送操作的Activity。
 */
public class ShareResolver {

    private Context context;
    private PackageManager packageManager;

    public ShareResolver(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * 查找可以执行发送操作的目的地
     */
    public ArrayList<ShareTarget> queryShareTargets(Intent intent) {
        ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();

        // Any exception ends collection but keeps the targets added before it, which are still
        // sorted and returned.
        try{
            addLocalShareTarget(intent, targets);

            final String type = intent.getType();
            String[] types = null;
            if(type != null) {
                // A type such as "audio/amr;text/plain" gives two queries, while a null type
                // leaves only the local target.
                types = type.split(";");
            }
            if(types != null) {
                for(String etype: types) {
                    ArrayList<ShareTarget> rs = loadSystemTargets(intent, etype);
                    // An app found for both of those types is kept once, and its type becomes
                    // "audio/amr;text/plain".
                    mergeShareTargets(targets, rs);
                }
            }
        } catch (Exception e) {
            Logger2.debug("Record_SendResolveHelper", "", e);
        }

        // Collections.sort is stable, so the local target (priority 10) leads and targets of equal
        // priority, such as the default 0, keep their query order.
        Collections.sort(targets, new PriorityComparator());

        return targets;
    }

    /**
     * 创建分享用的Intent，这个Intent的类型可能包含多种类型，所以查询出来的Activity可能会很多
     */
    public static Intent createShareIntent(ShareType sType) {
        String type = null;
        // A null sType makes this enum switch throw NullPointerException.
        switch(sType) {
            case SHARE_TYPE_AMR:
            case SHARE_TYPE_MP4:
            case SHARE_TYPE_WAV:
            case SHARE_TYPE_ZIP:
                // Each file format looks for receivers under the zip MIME type only.
                type = "application/zip";
                break;
            case SHARE_TYPE_LINK:
            case SHARE_TYPE_TEXT:
                type = "*/*";
                break;
            default:
                // Any other constant gets every supported type, which queryShareTargets queries
                // one by one and merges.
                type = "audio/amr;audio/mpeg;audio/x-wav;text/plain;application/zip";
                break;
        }

        if(TextUtils.isEmpty(type)) {
            return null;
        }
        Intent ret = new Intent(Intent.ACTION_SEND);
        ret.setType(type);
        return ret;
    }

    public void startSendActivity(ShareTarget target) {
        Intent intent = target.getIntent();
        ActivityInfo info = null;
        if(target.getResolveInfo() != null) {
            info = target.getResolveInfo().activityInfo;
        }

        // The local target always carries an ActivityInfo, so only a system entry without one
        // stops here.
        if(info == null) {
            Logger2.infoWithThread("Record_SendResolveHelper", "startSendActivity empty activityInfo.");
            return;
        }
        Logger2.infoWithThread("Record_SendResolveHelper", "要跳转的activity："+info.name);
        // The explicit component makes the send go to exactly this activity instead of any
        // matching one.
        intent.setClassName(info.packageName, info.name);
        // Only activities in other packages get FLAG_ACTIVITY_NEW_TASK, and setFlags replaces any
        // flags already on the intent.
        if(!context.getPackageName().equals(info.packageName)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try{
            // A failed start, such as ActivityNotFoundException, is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.debug("Record_SendResolveHelper", "", e);
        }
    }

    /**
     * Builds the in-app target from a made-up ResolveInfo naming ShareTypeChoiceActivity in this
     * package. startSendActivity then launches it like any other target, with the caller's intent
     * and its full type string.
     */
    private void addLocalShareTarget(Intent intent , ArrayList<ShareTarget> targets) {
        ShareTarget target = new ShareTarget();
        target.setLabel(context.getText(R.string.share_send_local));
        target.setIcon(context.getResources().getDrawable(R.drawable.share_img_phone));
        target.setPriority(10);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = ShareTypeChoiceActivity.class.getName();
        info.activityInfo.packageName = context.getPackageName();
        target.setResolveInfo(info);
        target.setIntent(intent);
        target.setType(intent.getType());
        targets.add(target);
    }

    /**
     * 将两个目的地进行归并，主要是要对类型进行归并
     * old中如果没有newset中包含的target，则添加定义到old中
     * 如果old中已经包含某个target，则对比类型，不一样的话，则合并，主要是取并集
     */
    private void mergeShareTargets(ArrayList<ShareTarget> old, ArrayList<ShareTarget> newset) {
        if(newset == null || newset.size() == 0) {
            return ;
        }
        // Each new target merges into the first old one whose label and package match
        // (isSameTarget), or else is appended.
        for(ShareTarget elem: newset) {
            boolean find = false;
            for(ShareTarget elemOld: old) {
                if(elemOld.isSameTarget(elem)) {
                    String oldType = elemOld.getType();
                    String newType = elem.getType();
                    if(oldType != null && newType != null) {
                        // contains is a substring test: if old is "audio/amr;text/plain" and new
                        // is "text/plain", nothing is appended.
                        if(!oldType.contains(newType)) {
                            elemOld.setType(oldType+";"+newType);
                        }
                    }
                    find = true;
                    break;
                }
            }
            if(!find) {
                old.add(elem);
            }
        }
    }

    /**
     * 查询系统的分享项
     */
    private ArrayList<ShareTarget> loadSystemTargets(Intent intent, String type) {
        ArrayList<ShareTarget> tmpTargets = new ArrayList<ShareTarget>();
        // The caller's intent is copied and the copy gets this single type. Every target built here
        // holds that same copy.
        Intent typedIntent = new Intent(intent);
        typedIntent.setType(type);
        // MATCH_DEFAULT_ONLY keeps only activities whose filters include CATEGORY_DEFAULT, and
        // GET_RESOLVED_FILTER fills in each ResolveInfo's filter.
        List<ResolveInfo> list = packageManager.queryIntentActivities(typedIntent,
                PackageManager.GET_RESOLVED_FILTER|PackageManager.MATCH_DEFAULT_ONLY);
        if(list == null) {
            Logger2.debug("Record_SendResolveHelper", "loadSysResolve null list");
            return tmpTargets;
        }
        Logger2.debug("Record_SendResolveHelper", "loadSysResolve "+type+" count="+list.size());
        for (ResolveInfo info : list) {
            CharSequence label = info.loadLabel(packageManager);
            Drawable icon = info.loadIcon(packageManager);
            // Entries lacking a label or icon are skipped, so no blank item is shown.
            if(label == null || icon == null) {
                Logger2.debug("Record_SendResolveHelper", "loadSysResolve null,"+info);
                continue;
            }
            ShareTarget target = new ShareTarget();
            target.setLabel(label);
            target.setIcon(icon);
            target.setResolveInfo(info);
            target.setIntent(typedIntent);
            target.setType(type);
            String pkgName = "";
            if(info.activityInfo != null && info.activityInfo.packageName != null) {
                pkgName = info.activityInfo.packageName;
            }
            // Three package-name prefixes get priorities 9, 8 and 7, which sorts them just after
            // the local target; all other packages stay at 0.
            if(pkgName.startsWith("com.tencent.mm")) {
                target.setPriority(9);
            }
            if(pkgName.startsWith("com.tencent.mobileqq")) {
                target.setPriority(8);
            }
            if(pkgName.startsWith("com.baidu.netdisk")) {
                target.setPriority(7);
            }
            tmpTargets.add(target);
        }
        return tmpTargets;
    }

    /**
     * 按分享项的优先级排序用的比较器
     */
    class PriorityComparator implements Comparator {

        private PriorityComparator() {}

        @Override
        public int compare(Object lhs, Object rhs) {
            return comparePriority((ShareTarget) lhs, (ShareTarget) rhs);
        }

        /**
         * Higher priority sorts first: lhs 10 against rhs 9 returns -1, putting lhs ahead.
         */
        public int comparePriority(ShareTarget lhs, ShareTarget rhs) {
            if(lhs.getPriority() > rhs.getPriority()) {
                return -1;
            } else if(lhs.getPriority() < rhs.getPriority()) {
                return 1;
            }
            return 0;
        }
    }
}
