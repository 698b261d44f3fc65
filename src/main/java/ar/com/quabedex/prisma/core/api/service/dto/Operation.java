package ar.com.quabedex.prisma.core.api.service.dto;

/**
 * Comparison of a search filter: equal, one of the values, between two values.
 */
public enum Operation {
    EQ,
    IN,
    BTW
}
