// Stand-in for Bukkit's PluginManager.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's PluginManager: the plug-ins by name, and event dispatch. A handler gets
 * every event that is an instance of its parameter type, as in Bukkit, in priority order
 * (registration order within a priority), and is skipped for a cancelled event when it says
 * ignoreCancelled.
 */
public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Stand-in only: adds a loaded plug-in. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        List<Method> methods = new ArrayList<>(List.of(listener.getClass().getMethods()));
        for (Method m : listener.getClass().getDeclaredMethods()) if (!methods.contains(m)) methods.add(m);
        for (Method m : methods) {
            EventHandler annotation = m.getAnnotation(EventHandler.class);
            if (annotation == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(listener, plugin, m, annotation));
        }
        handlers.sort(Comparator.comparing(h -> h.annotation.priority()));
    }

    /** Stand-in only: drops a plug-in's handlers, as disabling it does. */
    public void unregisterAll(Plugin plugin) {
        handlers.removeIf(h -> h.plugin == plugin);
    }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.annotation.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                h.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private record Handler(Listener listener, Plugin plugin, Method method, EventHandler annotation) {
    }
}
