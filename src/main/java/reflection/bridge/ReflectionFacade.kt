/*
 * Static-style entry point that forwards every call to one factory, chosen once when the object is
 * initialised. The factory is the full reflection implementation if it can be loaded by name, else
 * a plain ReflectionFactory. @JvmField and @JvmStatic let Java callers use these members as static
 * fields and methods.
 */
package reflection.bridge

import kotlin.SinceKotlin
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KMutableProperty2
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.KProperty2
import kotlin.reflect.KType

object ReflectionFacade {
  // Falls back to the plain factory when the full reflection implementation is not usable.
  @JvmField
  val factory: ReflectionFactory = try {
    // Any of the four caught exceptions turns into null, and the elvis then falls back to the
    // plain factory; other exceptions are not caught here.
    Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance() as
      ReflectionFactory
  } catch (e: ClassCastException) {
    null
  } catch (e: ClassNotFoundException) {
    null
  } catch (e: InstantiationException) {
    null
  } catch (e: IllegalAccessException) {
    null
  } ?: ReflectionFactory()

  @JvmField
  val EMPTY_CLASSES: Array<KClass<*>> = emptyArray()

  /**
   * With the plain factory, each as* call returns its argument unchanged, since those reference
   * types already implement the matching K interfaces.
   */
  @JvmStatic
  fun asKFunction(fr: FunctionReference): KFunction<*> = factory.asKFunction(fr)

  @JvmStatic
  fun classOf(c: Class<*>): KClass<*> = factory.classOf(c)

  @JvmStatic
  @SinceKotlin("1.4")
  fun packageOf(c: Class<*>): KDeclarationContainer = factory.packageOf(c, "")

  @JvmStatic
  fun asMutableProperty0(pr: MutablePropertyReference0): KMutableProperty0<*> =
    factory.asMutableProperty0(pr)

  @JvmStatic
  fun asMutableProperty1(pr: MutablePropertyReference1): KMutableProperty1<*, *> =
    factory.asMutableProperty1(pr)

  @JvmStatic
  fun asMutableProperty2(pr: MutablePropertyReference2): KMutableProperty2<*, *, *> =
    factory.asMutableProperty2(pr)

  /**
   * Builds a non-nullable type with zero type arguments, even when the class is generic.
   */
  @JvmStatic
  @SinceKotlin("1.4")
  fun typeOf(c: Class<*>): KType = factory.createType(classOf(c), emptyList(), false)

  @JvmStatic
  fun asProperty0(pr: PropertyReference0): KProperty0<*> = factory.asProperty0(pr)
  @JvmStatic
  fun asProperty1(pr: PropertyReference1): KProperty1<*, *> = factory.asProperty1(pr)
  @JvmStatic
  fun asProperty2(pr: PropertyReference2): KProperty2<*, *, *> = factory.asProperty2(pr)
  /**
   * With the plain factory, the "kotlin.jvm.functions." prefix (21 characters) is cut, so
   * "kotlin.jvm.functions.Function1<...>" becomes "Function1<...>".
   */
  @JvmStatic
  @SinceKotlin("1.3")
  fun getFunctionName(f: FunctionBase<*>): String = factory.getFunctionName(f)

  @JvmStatic
  @SinceKotlin("1.1")
  fun getLambdaName(lambda: Lambda<*>): String = factory.getLambdaName(lambda)
}
