// Stand-in for AndroidEventBus (org.simple.eventbus), which is not served here: delivers a posted event to the
// registered objects' @Subscriber methods whose one parameter accepts it, on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private void deliver(Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            synchronized (this) {
                // unregistered by an earlier subscriber of this same event
                if (!subscribers.contains(target)) continue;
            }
            Set<String> seen = new HashSet<>(); // an overridden subscriber is called once
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    // Only the annotation's presence is checked, so every @Subscriber method is
                    // run on the main thread with no tag match in this stub, unlike
                    // AndroidEventBus, which matches the subscriber's tag against the post's tag
                    // and runs it in its declared thread mode.
                    if (!m.isAnnotationPresent(Subscriber.class)) continue;
                    Class<?>[] types = m.getParameterTypes();
                    if (types.length != 1 || !types[0].isInstance(event)) continue;
                    if (!seen.add(m.getName() + types[0].getName())) continue;
                    try {
                        m.setAccessible(true);
                        m.invoke(target, event);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                        throw new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
