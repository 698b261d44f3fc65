/*
 * Base for managers that call the fiscal service asynchronously and block for the result, turning
 * failures into unchecked exceptions. execute runs a call through executeAndConvertException and,
 * when the controller reports busy, polls the wait-state endpoint until a non-busy reply arrives
 * or retries run out. executeWithBusy instead checks a raw JsonObject for the busy marker itself
 * before decoding it to the requested type.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.impl.business;

import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.BusyControllerException;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.FiscalService;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarEstadoEsperaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ControladorOcupadoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.DummyDto;
import ar.com.quabedex.http.core.impl.business.BaseManager;
import ar.com.quabedex.http.core.impl.business.ErrorCodeException;

import com.google.common.base.Throwables;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;

import retrofit2.HttpException;
import retrofit2.Response;

public class BaseHasarHttpManager extends BaseManager<FiscalService> {
	/**
	 * One Gson instance decodes both the busy DTO and the requested type in executeWithBusy.
	 */
	private final Gson gson=new Gson();

	BaseHasarHttpManager(@Nonnull FiscalService service) {
		super(service);
	}

	protected Exception readException(HttpException e) {
		// Throws NullPointerException if the exception carries no response.
		return this.readException(Objects.requireNonNull(e.response()));
	}

	ErrorCodeException readException(Response<?> response) {
		return new ErrorCodeException(String.valueOf(response.code()), response.message());
	}

	protected <X> X execute(CompletableFuture<X> future) {
		try {
			return this.executeAndConvertException(future);
		}catch (BusyControllerException e){
			// The first poll plus ten retries gives at most eleven polls and ten 2-second sleeps,
			// about 20 seconds, before the last BusyControllerException is rethrown.
			int retries=10;
			while(true){
				try {
					// While the controller is busy, poll the wait state; its response is returned as the result
					return (X) this.executeAndConvertException(service.consultarEstadoEspera(
							new ConsultarEstadoEsperaDto<>(new DummyDto())
					));
				}catch (BusyControllerException f){
					if(retries>0){
						retries--;
						try {
							Thread.sleep(2000);
						} catch (InterruptedException ex) {
							throw new RuntimeException(ex);
						}
					}else{
						throw f;
					}
				}
			}
		}
	}

	protected <X> X executeAndConvertException(CompletableFuture<X> future) {
		CompletableFuture<X> result = this.convertException(future);
		try {
			return result.get();
		}catch (ExecutionException e) {
			// Unwrapping to the root cause lets a BusyControllerException raised while decoding
			// reach the catch in execute unchanged; checked causes are wrapped.
			Throwable rootCause = Throwables.getRootCause(e);
			if(rootCause instanceof RuntimeException) {
				throw (RuntimeException)rootCause;
			}else {
				throw new RuntimeException(rootCause);
			}
		}catch(InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected <X> X executeWithBusy(CompletableFuture<JsonObject> future, TypeToken<X> dtoType){
		CompletableFuture<JsonObject> result = this.convertException(this.convertException(future));
		try{
			JsonObject jsonObject=result.get();
			// A reply containing a ControladorOcupado key is treated as busy and is never decoded
			// as the requested type.
			if(jsonObject.has("ControladorOcupado")){
				throw new BusyControllerException(gson.fromJson(jsonObject, ControladorOcupadoDto.class));
			}else{
				return gson.fromJson(jsonObject, dtoType.getType());
			}
		}catch (InterruptedException | ExecutionException ex) {
			// Unlike executeAndConvertException, failures here are wrapped whole, without
			// unwrapping the root cause.
			throw new RuntimeException(ex);
		}
	}
}
