/*
 * Dependency-injection qualifier that marks a parameter, method or field to pick one binding among
 * several of one type.
 */
package ar.com.quabedex.clisitef.core.impl.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

/**
 * Runtime retention lets the injector read this qualifier by reflection.
 */
@Qualifier
@Target({ ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CliSiTefPinPad {
}
