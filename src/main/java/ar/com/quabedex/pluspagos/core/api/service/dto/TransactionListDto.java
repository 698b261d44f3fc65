/*
 * Holds one page of transactions as Gson maps it: the list under "transacciones", the page number,
 * an optional count and a total row count. Only the list is null-checked; the ints and the
 * nullable count are stored unchecked.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TransactionListDto {

    @Nonnull
    @SerializedName("transacciones")
    private final List<TransactionDto> transactions;

    @SerializedName("pagina")
    private final int page;

    /**
     * Being an Integer rather than an int, an absent "cantidad" stays null instead of becoming 0.
     */
    @Nullable
    @SerializedName("cantidad")
    private final Integer count;

    private final int totalRows;

    public TransactionListDto(@Nonnull List<TransactionDto> transactions, int page, @Nullable Integer count, int totalRows) {
        this.transactions = Preconditions.checkNotNull(transactions);
        this.page = page;
        this.count = count;
        this.totalRows = totalRows;
    }

    @Nonnull
    public List<TransactionDto> getTransactions() {
        return transactions;
    }

    public int getPage() {
        return page;
    }

    @Nullable
    public Integer getCount() {
        return count;
    }

    public int getTotalRows() {
        return totalRows;
    }
}
