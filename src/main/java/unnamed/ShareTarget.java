/*
 * Holds one share destination: the activity to launch, its label and icon, the intent to send, a
 * sort priority and the MIME types it accepts. ShareResolver fills it through the setters; fields
 * left unset stay null or 0. isSameTarget decides when two entries found for different types are
 * merged into one.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * 分享的目的地项
 * 分享目的地，支持的分享类型采用“;”分号分隔
 */
public class ShareTarget {

    private ResolveInfo resolveInfo;
    private CharSequence label;
    private Drawable icon;
    private Intent intent;
    /*数值越大，优先级越高*/
    private int priority;
    /*支持的分享类型，多个类型用“;”分隔*/
    private String type;

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 判定两个 ShareTarget是不是表示同一个目标。
     */
    public boolean isSameTarget(ShareTarget target) {
        // A missing label or ActivityInfo on either side is compared as an empty string.
        String strLabel = "";
        String strPkg = "";
        if(target.getLabel() != null) {
            strLabel = target.getLabel().toString();
        }
        if(target.getResolveInfo() != null && target.getResolveInfo().activityInfo != null) {
            strPkg = target.getResolveInfo().activityInfo.packageName;
        }
        if(strPkg == null) {
            strPkg = "";
        }
        String thisLabel = "";
        if(label != null) {
            thisLabel = label.toString();
        }
        String thisPkg = "";
        if(resolveInfo != null && resolveInfo.activityInfo != null) {
            thisPkg = resolveInfo.activityInfo.packageName;
        }
        // The activity name is not compared, so two activities in one package with the same label
        // count as one target, and mergeShareTargets keeps only the first.
        return strLabel.equals(thisLabel) && strPkg.equals(thisPkg);
    }

    public String getType() {
        return type;
    }

    /**
     * mergeShareTargets grows this value by appending ';' and a new type.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "[label="+label+",type="+type+",p="+priority+","+ resolveInfo+","+intent+"]";
    }
}
