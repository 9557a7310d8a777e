/*
 * Static registry mapping event names to java.util.Observer lists. register ignores duplicates, so
 * each observer gets an event once per send.
 */
package z.ext.frame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

/**
 * 按事件名登记的 Observer，send 时 update(null, data)
 */
public class NotifyCenter {
    private static final HashMap<String, ArrayList<Observer>> sMap = new HashMap<>();

    public static void register(String event, Observer o) {
        ArrayList<Observer> l = sMap.get(event);
        if (l == null)
            sMap.put(event, l = new ArrayList<>());
        if (!l.contains(o))
            l.add(o);
    }

    public static void unregister(String event, Observer o) {
        ArrayList<Observer> l = sMap.get(event);
        // Emptied lists stay in the map.
        if (l != null)
            l.remove(o);
    }

    public static void send(String event, Object data) {
        ArrayList<Observer> l = sMap.get(event);
        // Delivery walks a copy, so observers may unregister during send; an observer removed
        // mid-send still gets this event.
        if (l != null)
            for (Observer o : new ArrayList<>(l))
                o.update(null, data);
    }
}
