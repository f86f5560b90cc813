package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

/**
 * Returns a Java [Class][java.lang.Class] instance corresponding to the given [KClass] instance.
 * In case of primitive types it returns corresponding wrapper classes.
 */
@Suppress("UNCHECKED_CAST")
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        // Assumes every KClass is class-based. Any other implementation throws ClassCastException
        // here.
        val jClass = (this as ClassBasedDeclarationContainer).jClass
        if (!jClass.isPrimitive) return jClass as Class<T>
        return boxedType(jClass)
    }

/**
 * Outside the KClass receiver, so that `java.lang` names the package, not the receiver's `java`.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> boxedType(jClass: Class<*>): Class<T> {
        // Primitive names map to boxed wrappers, for example "int" to java.lang.Integer and "void"
        // to java.lang.Void. An unmatched primitive comes back unchanged.
        return when (jClass.name) {
            "boolean" -> java.lang.Boolean::class.java as Class<T>
            "char" -> java.lang.Character::class.java as Class<T>
            "byte" -> java.lang.Byte::class.java as Class<T>
            "short" -> java.lang.Short::class.java as Class<T>
            "int" -> java.lang.Integer::class.java as Class<T>
            "float" -> java.lang.Float::class.java as Class<T>
            "long" -> java.lang.Long::class.java as Class<T>
            "double" -> java.lang.Double::class.java as Class<T>
            "void" -> java.lang.Void::class.java as Class<T>
            else -> jClass as Class<T>
        }
    }

@Suppress("NOTHING_TO_INLINE", "UNCHECKED_CAST")
/** Returns a Kotlin class for this Java class. */
public inline fun <T : Any> Class<T>.kotlinClass(): KClass<T> = Reflection.getOrCreateKotlinClass(this) as KClass<T>
