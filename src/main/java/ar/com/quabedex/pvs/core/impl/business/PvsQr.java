/*
 * Runtime-retained injection qualifier for parameters, methods and fields, letting an injection
 * point pick the implementation marked with it.
 */
package ar.com.quabedex.pvs.core.impl.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PvsQr {
}
