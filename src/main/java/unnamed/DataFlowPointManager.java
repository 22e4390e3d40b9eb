package unnamed;

import android.os.Build;

import com.iflytek.entity.FlowPointDataEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Collects the points of a user flow (e.g. "FLOW1": start, pause, resume of a recording) in
 * memory. createFlow starts the flow afresh; insertFlowPointData stamps a point with the flow key,
 * time and system info, appends it and writes it to the log.
 */
public class DataFlowPointManager {
    private static final String TAG = "DataFlowPointManager";
    private static DataFlowPointManager instance;

    private final Map<String, List<FlowPointDataEntity>> flows = new HashMap<String, List<FlowPointDataEntity>>();

    public static synchronized DataFlowPointManager getInstance() {
        if (instance == null) {
            instance = new DataFlowPointManager();
        }
        return instance;
    }

    private DataFlowPointManager() {
    }

    public synchronized void createFlow(String flowKey) {
        flows.put(flowKey, new ArrayList<FlowPointDataEntity>());
    }

    public synchronized void insertFlowPointData(String flowKey, FlowPointDataEntity point) {
        if (point == null) {
            return;
        }
        List<FlowPointDataEntity> points = flows.get(flowKey);
        if (points == null) {
            points = new ArrayList<FlowPointDataEntity>();
            flows.put(flowKey, points);
        }
        point.setFlowKey(flowKey);
        point.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        point.setSysInfo(Build.MODEL + "/" + Build.VERSION.SDK_INT);
        points.add(point);
        Logger2.debug(TAG, flowKey + " " + point.getEventid() + " " + point.getDesc());
    }

    /**
     * The points collected for a flow since createFlow.
     */
    public synchronized List<FlowPointDataEntity> getFlowPoints(String flowKey) {
        List<FlowPointDataEntity> points = flows.get(flowKey);
        return points == null ? new ArrayList<FlowPointDataEntity>() : new ArrayList<FlowPointDataEntity>(points);
    }
}
