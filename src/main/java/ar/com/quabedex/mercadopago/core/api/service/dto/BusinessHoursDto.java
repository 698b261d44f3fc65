/*
 * Opening hours for a store, with one nullable list of periods for each weekday from sunday to
 * saturday. ALL_WEEK is a shared instance in which each day holds the same single all-day period.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;

public class BusinessHoursDto {
    public static final BusinessHoursDto ALL_WEEK;

    static {
        // All seven days share one ImmutableList, so a caller holding ALL_WEEK cannot change it,
        // and an attempt throws UnsupportedOperationException.
        List<PeriodDto> allDayList = ImmutableList.of(PeriodDto.ALL_DAY);
        // The arguments start with sunday, matching the constructor, not with monday.
        ALL_WEEK = new BusinessHoursDto(allDayList, allDayList, allDayList, allDayList, allDayList, allDayList, allDayList);
    }

    /**
     * The constructor stores the given lists without copying or replacing null, so a null day
     * stays null, and changes to a mutable list passed in show through the getters.
     */
    private final @Nullable List<PeriodDto> sunday;
    private final @Nullable List<PeriodDto> monday;
    private final @Nullable List<PeriodDto> tuesday;
    private final @Nullable List<PeriodDto> wednesday;
    private final @Nullable List<PeriodDto> thursday;
    private final @Nullable List<PeriodDto> friday;
    private final @Nullable List<PeriodDto> saturday;

    public BusinessHoursDto(@Nullable List<PeriodDto> sunday,
                            @Nullable List<PeriodDto> monday,
                            @Nullable List<PeriodDto> tuesday,
                            @Nullable List<PeriodDto> wednesday,
                            @Nullable List<PeriodDto> thursday,
                            @Nullable List<PeriodDto> friday,
                            @Nullable List<PeriodDto> saturday) {
        this.sunday = sunday;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
    }

    public @Nullable List<PeriodDto> getSunday() {
        return sunday;
    }

    public @Nullable List<PeriodDto> getMonday() {
        return monday;
    }

    public @Nullable List<PeriodDto> getTuesday() {
        return tuesday;
    }

    public @Nullable List<PeriodDto> getWednesday() {
        return wednesday;
    }

    public @Nullable List<PeriodDto> getThursday() {
        return thursday;
    }

    public @Nullable List<PeriodDto> getFriday() {
        return friday;
    }

    public @Nullable List<PeriodDto> getSaturday() {
        return saturday;
    }
}
