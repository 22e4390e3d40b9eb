/*
 * A topic-based event bus on RxJava 2 subjects. Each register call gets its own PublishSubject,
 * stored in a list under its topic. post delivers an event to every subject listed under that
 * topic. unregister must receive the exact Observable that register returned; it completes that
 * stream and drops the topic once the topic has no subjects left.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 基于 RxJava2 Subject 的事件总线：按主题(topic)注册，post 时发给该主题下所有注册者。
 * register/observe 返回的 Observable 需在 unregister 时原样传回。
 */
public class RxEventBus {

    /**
     * The field is volatile so that getInstance's double-checked locking publishes a fully built
     * instance to other threads.
     */
    private static volatile RxEventBus instance;

    /**
     * Maps each topic to the subjects registered under it. Registering twice adds a second
     * subject, and each subject gets every post.
     */
    private final Map<Object, List<Subject<Object>>> subjects = new ConcurrentHashMap<>();

    private RxEventBus() {
    }

    public static RxEventBus getInstance() {
        if (instance == null) {
            synchronized (RxEventBus.class) {
                if (instance == null) {
                    instance = new RxEventBus();
                }
            }
        }
        return instance;
    }

    /**
     * 注册一个主题，返回该主题的事件流
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> register(Object topic, Class<T> clazz) {
        List<Subject<Object>> list = subjects.get(topic);
        if (list == null) {
            list = new ArrayList<>();
            subjects.put(topic, list);
        }
        // toSerialized serializes onNext calls that arrive from different threads on the same
        // subject.
        Subject<Object> subject = PublishSubject.create().toSerialized();
        list.add(subject);
        return (Observable<T>) (Observable<?>) subject;
    }

    /**
     * 同 register
     */
    public <T> Observable<T> observe(Object topic, Class<T> clazz) {
        return register(topic, clazz);
    }

    /**
     * 取消注册：结束并移除该主题下的这个事件流
     */
    public synchronized void unregister(Object topic, Observable<?> observable) {
        List<Subject<Object>> list = subjects.get(topic);
        if (list == null || observable == null) {
            return;
        }
        // List removal matches by equality, so only the very object returned by register is found.
        // Any other Observable is ignored and completes nothing.
        if (list.remove(observable)) {
            ((Subject<?>) observable).onComplete();
        }
        // Drops topics that have no subjects left, so post finds nothing for them and returns
        // early.
        if (list.isEmpty()) {
            subjects.remove(topic);
        }
    }

    /**
     * 向某主题的所有注册者发送事件
     */
    public void post(Object topic, Object event) {
        List<Subject<Object>> list;
        synchronized (this) {
            List<Subject<Object>> current = subjects.get(topic);
            if (current == null) {
                return;
            }
            // The subjects are copied under the lock and notified outside it. A subscriber can
            // then register or unregister during delivery without changing the list being
            // iterated.
            list = new ArrayList<>(current);
        }
        for (Subject<Object> subject : list) {
            subject.onNext(event);
        }
    }
}
