package net.neoforged.fml.common.asm.enumextension;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Locale;

/** Stand-in for FML's EnumProxy: the parameters of an enum constant a mod adds; getValue builds that constant once. */
public class EnumProxy<T extends Enum<T>> {
    private final Class<T> enumClass;
    private final List<Object> parameters;
    private T value;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = List.of(parameters);
    }

    // FML adds the constant by transforming the enum class; here its constructor is called through a method handle.
    public synchronized T getValue() {
        if (value == null) {
            int ordinal = enumClass.getEnumConstants().length;
            String name = parameters.stream().filter(String.class::isInstance).map(String.class::cast).findFirst()
                    .map(s -> s.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "_")).orElse("EXTENDED_" + ordinal);
            for (Constructor<?> constructor : enumClass.getDeclaredConstructors()) {
                if (constructor.getParameterCount() != parameters.size() + 2) continue;
                Object[] args = new Object[parameters.size() + 2];
                args[0] = name;
                args[1] = ordinal;
                for (int i = 0; i < parameters.size(); i++) args[i + 2] = parameters.get(i);
                try {
                    value = enumClass.cast(MethodHandles.privateLookupIn(enumClass, MethodHandles.lookup())
                            .unreflectConstructor(constructor).invokeWithArguments(args));
                    break;
                } catch (ClassCastException | WrongMethodTypeException e) {
                    // parameters don't fit this constructor; try the next one
                } catch (Throwable e) {
                    throw new IllegalStateException("Could not create enum constant " + name + " of " + enumClass.getName(), e);
                }
            }
            if (value == null) {
                throw new IllegalStateException("No constructor of " + enumClass.getName() + " takes " + parameters);
            }
        }
        return value;
    }
}
