/*
 * Self-typed fluent interface whose default setTerminalParams fills the terminal and print fields
 * from the EnvironmentManager plus a menu text supplied by the caller, chaining the implementor's
 * setters so the concrete type T is kept.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;

import com.google.common.collect.ImmutableList;

import java.util.List;

public interface HasTerminalParams<T extends HasTerminalParams<T>> {
    int MAX_TERMINAL_TEXT_LENGTH = 20;

    T subnetAcquirerId(String subnetAcquirerId);

    T terminalMenuText(String terminalMenuText);

    T terminalsList(List<Terminal> terminalsList);

    T printCopies(PrintCopies printCopies);

    T printPreview(PrintPreview printPreview);

    /**
     * terminalText must be non-null. A 25-character text keeps only its first 20 characters, while
     * a 20-character text passes whole. The terminal list becomes an immutable single-element
     * list.
     */
    default T setTerminalParams(String terminalText, EnvironmentManager environmentManager) {
        return subnetAcquirerId(environmentManager.getSubnetAcquirerId())
                .terminalMenuText(terminalText.length() <= MAX_TERMINAL_TEXT_LENGTH ? terminalText : terminalText.substring(0, MAX_TERMINAL_TEXT_LENGTH))
                .printCopies(environmentManager.getPrintCopies())
                .printPreview(environmentManager.getPrintPreview())
                .terminalsList(ImmutableList.of(new Terminal().terminalId(environmentManager.getTerminalId())));
    }
}
