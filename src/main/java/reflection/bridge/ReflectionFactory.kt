package reflection.bridge

import kotlin.SinceKotlin
import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PackageReference
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KMutableProperty2
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.KProperty2
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

/**
 * Plain factory for class, package, type, function and property references.
 */
@Suppress("UNUSED", "MemberVisibilityCanPrivate")
open class ReflectionFactory {
  /**
   * Creates a new reference for the given Java class.
   */
  open fun classOf(c: Class<*>): KClass<*> = ClassReference(c)

  /**
   * Creates a new package reference for the given Java class.
   *
   * @param moduleName name of the module where the requested declaration container is located
   */
  @SinceKotlin("1.4")
  open fun packageOf(c: Class<*>, moduleName: String): KDeclarationContainer = PackageReference(c, moduleName)

  /**
   * Returns the text of the function's first generic interface, without the `kotlin.jvm.functions.` prefix.
   */
  @SinceKotlin("1.3")
  open fun getFunctionName(base: FunctionBase<*>): String = (base.javaClass.genericInterfaces[0]).toString().let { name ->
    if (name.startsWith("kotlin.jvm.functions.")) name.substring(21) else name
  }

  /**
   * Same as [getFunctionName], applied to a lambda.
   */
  @SinceKotlin("1.1")
  open fun getLambdaName(lambda: Lambda<*>): String = getFunctionName(lambda)

  /**
   * This wraps the classifier, projections and nullability exactly as given.
   */
  @SinceKotlin("1.4")
  open fun createType(klass: KClassifier, arguments: List<KTypeProjection>, isMarkedNullable: Boolean): KType
    = TypeReference(klass, arguments, isMarkedNullable)

  /**
   * The compiled reference classes already implement these reflection interfaces, so the base
   * methods return their argument unchanged. A subclass, such as one ReflectionFacade loads by
   * name, can override them to return other objects.
   */
  open fun asKFunction(fr: FunctionReference): KFunction<*> = fr

  open fun asMutableProperty0(pr: MutablePropertyReference0): KMutableProperty0<*> = pr

  open fun asMutableProperty1(pr: MutablePropertyReference1): KMutableProperty1<*, *> = pr

  open fun asMutableProperty2(pr: MutablePropertyReference2): KMutableProperty2<*, *, *> = pr

  open fun asProperty0(pr: PropertyReference0): KProperty0<*> = pr

  open fun asProperty1(pr: PropertyReference1): KProperty1<*, *> = pr

  open fun asProperty2(pr: PropertyReference2): KProperty2<*, *, *> = pr
}
