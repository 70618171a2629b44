package net.jalrobex.ae.impl.utils.nbt.backend;

import java.lang.reflect.Method;

/**
 * Methods of CraftBukkit and Minecraft server classes, looked up by reflection on first use. {@link #run} returns
 * null, without throwing, when the server has no such method.
 */
public enum ReflectionMethod {
    /** CraftEntity.getHandle(): the Minecraft entity of a Bukkit entity. */
    CRAFT_Entity_getHandle(ClassWrapper.CRAFT_Entity, new Object[0], "getHandle"),
    /** Entity.damageEntity(DamageSource, float): hurts the entity (Mojang name: hurt). */
    NMS_Entity_damageEntity(ClassWrapper.NMS_Entity, new Object[] {ClassWrapper.NMS_DamageSource, float.class},
            "damageEntity", "hurt"),
    /** EntityHuman.attack(Entity): the player attacks the entity as with a melee hit. */
    NMS_EntityPlayer_attack(ClassWrapper.NMS_EntityHuman, new Object[] {ClassWrapper.NMS_Entity}, "attack");

    private final ClassWrapper owner;
    private final Object[] parameters;
    private final String[] names;
    private Method method;
    private boolean resolved;

    /**
     * @param parameters the parameter types, each a Class or a ClassWrapper
     * @param names the method's names on the servers that have it
     */
    ReflectionMethod(ClassWrapper owner, Object[] parameters, String... names) {
        this.owner = owner;
        this.parameters = parameters;
        this.names = names;
    }

    /**
     * Calls the method on the target.
     *
     * @return what the method returned, or null when the server lacks the method or the call failed
     */
    public Object run(Object target, Object... args) {
        Method found = getMethod();
        if (found == null || target == null) return null;
        try {
            return found.invoke(target, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }

    private Method getMethod() {
        if (!resolved) {
            method = find();
            resolved = true;
        }
        return method;
    }

    private Method find() {
        Class<?> clazz = owner.getClazz();
        if (clazz == null) return null;
        Class<?>[] types = new Class<?>[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            types[i] = parameters[i] instanceof ClassWrapper wrapper ? wrapper.getClazz() : (Class<?>) parameters[i];
            if (types[i] == null) return null;
        }
        for (String name : names) {
            try {
                return clazz.getMethod(name, types);
            } catch (NoSuchMethodException ignored) {
                // try the next name
            }
        }
        return null;
    }
}
