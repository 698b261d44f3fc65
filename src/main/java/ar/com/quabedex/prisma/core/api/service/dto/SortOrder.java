/*
 * Sort direction sent in a search request; ascending is the only value.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

public enum SortOrder {
    ASC
}
