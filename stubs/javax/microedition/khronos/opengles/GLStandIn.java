package javax.microedition.khronos.opengles;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the device's OpenGL ES (a host: there is no GL context off a device). gl is a GL11
 * that draws nothing and counts its calls by method name; glGen* fill in fresh ids, glGetError
 * answers GL_NO_ERROR and every other call returns 0, false or "". It keeps each method's last
 * arguments.
 */
public final class GLStandIn implements InvocationHandler {
	/** Calls per GL method name. */
	public final Map<String, Integer> calls = new ConcurrentHashMap<String, Integer>();
	/** The arguments of the last call per GL method name. */
	public final Map<String, Object[]> lastArgs = new ConcurrentHashMap<String, Object[]>();
	private final AtomicInteger lastId = new AtomicInteger();
	/** The GL to hand to the renderer's onSurfaceCreated, onSurfaceChanged and onDrawFrame. */
	public final GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, this);

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class)
			return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "GLStandIn";
		calls.merge(name, 1, Integer::sum);
		lastArgs.put(name, args == null ? new Object[0] : args);
		if (name.startsWith("glGen") && args.length == 3 && args[1] instanceof int[]) {
			int[] ids = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				ids[(Integer) args[2] + i] = lastId.incrementAndGet();
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == String.class)
			return "";
		return null;
	}
}
