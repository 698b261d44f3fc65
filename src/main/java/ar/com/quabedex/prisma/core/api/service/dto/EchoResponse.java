package ar.com.quabedex.prisma.core.api.service.dto;

/**
 * Answer of the echo calls of the Payway terminal services.
 */
public class EchoResponse {
}
