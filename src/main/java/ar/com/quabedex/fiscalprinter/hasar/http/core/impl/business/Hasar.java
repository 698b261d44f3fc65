/*
 * Runtime-retained JSR-330 qualifier for parameters, methods and fields, letting an injector tell
 * bindings annotated with it apart from others.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.impl.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Hasar {}
