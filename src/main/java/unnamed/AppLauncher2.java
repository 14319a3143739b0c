package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Constructor;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Opens the window of the class whose main method created this task: a window is shown as it is, any other
 * component inside a frame, any other object's window field. The class needs a constructor without arguments.
 */
public class AppLauncher2 implements Runnable {
    private final Class<?> target;

    public AppLauncher2() {
        target = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                .map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> !AppLauncher2.class.isAssignableFrom(c))
                .findFirst().orElse(null));
    }

    @Override
    public void run() {
        if (target == null) {
            return;
        }
        try {
            final Constructor<?> constructor = target.getConstructor();
            final Object o = constructor.newInstance();
            if (o instanceof Window) {
                ((Window) o).setVisible(true);
            } else if (o instanceof Component) {
                final JFrame frame = new JFrame(target.getSimpleName());
                frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
                frame.getContentPane().add((Component) o);
                frame.pack();
                frame.setVisible(true);
            } else {
                // a class that builds its window in a field of its own shows that window
                for (final java.lang.reflect.Field f : target.getDeclaredFields()) {
                    if (Window.class.isAssignableFrom(f.getType()) && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        final Window w = (Window) f.get(o);
                        if (w != null) {
                            w.setVisible(true);
                            return;
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            Log.LOGGER.error(target + " cannot be opened on its own: it needs a context");
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.LOGGER.error(e);
        }
    }
}
