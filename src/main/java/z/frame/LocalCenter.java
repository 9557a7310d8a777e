/*
 * Static bus keyed by int ids. Receivers register per id and are unregistered from every id at
 * once; BaseAct and BaseFragment do this when destroyed.
 */
package z.frame;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地消息总线：send 把消息交给登记了该 id 的每个接收者的 handleAction
 */
public class LocalCenter {
    public interface IReceiver {
        void handleAction(int what, int arg1, Object arg2);
    }

    private static final HashMap<Integer, ArrayList<IReceiver>> sMap = new HashMap<>();

    public static void register(int what, IReceiver r) {
        ArrayList<IReceiver> l = sMap.get(what);
        if (l == null)
            sMap.put(what, l = new ArrayList<>());
        // Registering twice for the same id is ignored.
        if (!l.contains(r))
            l.add(r);
    }

    public static void unregister(IReceiver r) {
        for (ArrayList<IReceiver> l : sMap.values())
            l.remove(r);
    }

    /** 新进程从空表开始 */
    public static void clear() {
        sMap.clear();
    }

    public static void send(int what, int arg1, Object arg2) {
        ArrayList<IReceiver> l = sMap.get(what);
        // Delivery walks a copy, so receivers may register or unregister during send; receivers
        // added meanwhile are first called on the next send.
        if (l == null)
            return;
        // A receiver dropped by an earlier one during this send is skipped.
        for (IReceiver r : new ArrayList<>(l))
            if (l.contains(r))
                r.handleAction(what, arg1, arg2);
    }
}
