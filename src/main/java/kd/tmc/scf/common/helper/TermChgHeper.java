/*
 * Keeps the term, start date and end date of a financing bill in step. Its writes fire no
 * property change, so one change never sets off another.
 */
package kd.tmc.scf.common.helper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.tmc.fbp.common.helper.TermHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class TermChgHeper {

    private static final Pattern TERM_PART = Pattern.compile("(\\d+)([ymd])");

    /**
     * With a start date and a well-formed term such as 1y6m, the end date is the start plus the term.
     */
    public static void termChgEvt(IDataModel model, IFormView view) {
        Date startDate = (Date) model.getValue("startdate");
        String term = (String) model.getValue("term");
        if (startDate == null || EmptyUtil.isEmpty(term) || !TermHelper.isRightFormat(model, view, term)) {
            return;
        }
        LocalDate endDate = toLocalDate(startDate);
        Matcher part = TERM_PART.matcher(term);
        while (part.find()) {
            long count = Long.parseLong(part.group(1));
            endDate = "y".equals(part.group(2)) ? endDate.plusYears(count) : "m".equals(part.group(2)) ? endDate.plusMonths(count) : endDate.plusDays(count);
        }
        TmcViewInputHelper.setValWithoutPropChgEvt(view, model, "enddate", Date.from(endDate.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    /**
     * With a term the end date follows the new start; without one, an end date gives the term.
     */
    public static void startDateChgEvt(IDataModel model, IFormView view) {
        if (EmptyUtil.isNoEmpty(model.getValue("term"))) {
            termChgEvt(model, view);
        } else {
            endDateChgEvt(model, view);
        }
    }

    /**
     * With a start date the term comes from the dates: Nm when the end is the start plus whole
     * months, else Nd.
     */
    public static void endDateChgEvt(IDataModel model, IFormView view) {
        Date startDate = (Date) model.getValue("startdate");
        Date endDate = (Date) model.getValue("enddate");
        if (startDate == null || endDate == null) {
            return;
        }
        LocalDate start = toLocalDate(startDate);
        LocalDate end = toLocalDate(endDate);
        long months = ChronoUnit.MONTHS.between(start, end);
        String term = months > 0 && start.plusMonths(months).equals(end) ? months + "m" : ChronoUnit.DAYS.between(start, end) + "d";
        TmcViewInputHelper.setValWithoutPropChgEvt(view, model, "term", term);
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
