/*
 * Stand-in for the lender's loan server, which is not available: a JDK-only HTTP server on this machine
 * that works out every answer from the request. java stubs/LoanServer.java [port] [payPassword] [noinfo]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.LongStream;

public class LoanServer {
    /** Amounts offered, in fen. */
    static final long[] MONEY = {50000, 100000, 200000, 300000, 500000};
    static final int[] DAYS = {7, 14, 30};
    static final int[] MONTHS = {3, 6, 12};
    static final String[][] PURPOSES = {{"1", "日常消费"}, {"2", "装修"}, {"3", "教育"}};
    /** Coupons: id, sub_msg, fen taken off the fee, lowest amount in fen that it fits. */
    static final String[][] COUPONS = {{"101", "服务费减5元", "500", "100000"}, {"102", "服务费减20元", "2000", "200000"}};

    private final HttpServer server;
    private final String payPassword;
    private final boolean noinfo;
    private volatile boolean loanRecorded;

    public LoanServer(int port, String payPassword, boolean noinfo) throws IOException {
        this.payPassword = payPassword;
        this.noinfo = noinfo;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/loan/confirm", exchange -> send(exchange, "application/json", confirm(form(exchange), base(exchange)).toString()));
        server.createContext("/loan/do-confirm", exchange -> send(exchange, "application/json", doConfirm(form(exchange), base(exchange)).toString()));
        // the agreement pages and the page after an instalment loan's application
        server.createContext("/", exchange -> send(exchange, "text/html", "<p>" + exchange.getRequestURI().getPath() + "</p>"));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new LoanServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "123456",
                args.length > 2 && args[2].equals("noinfo"));
    }

    public void stop() {
        server.stop(0);
    }

    private StringJoiner confirm(Map<String, String> form, String base) {
        if (loanRecorded) {
            return answer(6, "有一笔借款尚未还清", null);
        }
        if (noinfo) {
            return answer(1004, "请先完善个人信息", null);
        }
        return answer(0, "成功", obj("item", quote(form, base)));
    }

    private StringJoiner doConfirm(Map<String, String> form, String base) {
        if (loanRecorded) {
            return answer(6, "有一笔借款尚未还清", null);
        }
        if (!payPassword.equals(form.getOrDefault("pay_password", ""))) {
            return answer(3, "交易密码错误", null);
        }
        long money = Math.round(Double.parseDouble(form.getOrDefault("money", "0")) * 100);
        if (LongStream.of(MONEY).noneMatch(m -> m == money)) {
            return answer(5, "借款金额不在可借范围内", null);
        }
        if (couponOff(money, form.get("coupon_id")) < 0) {
            return answer(4, "优惠券不可用，请重新选择", null);
        }
        loanRecorded = true;
        return answer(0, "申请成功", obj("item", obj("apply_url", "2".equals(form.get("loanType")) ? base + "apply/result" : "")));
    }

    /** The ConfirmLoanBean for the request. */
    private StringJoiner quote(Map<String, String> form, String base) {
        boolean stage = "2".equals(form.get("loanType"));
        int[] periods = stage ? MONTHS : DAYS;
        long money = number(form, "money") * 100;
        money = money == 0 ? MONEY[0] : money;
        int period = number(form, "period");
        period = period == 0 ? periods[0] : period;
        int feeType = number(form, "is_deduct");
        feeType = feeType >= 1 && feeType <= 3 ? feeType : 1;
        String purposeId = PURPOSES[0][0];
        StringJoiner purposes = list(), periodList = list(), moneyList = list(), coupons = list(), plan = list();
        for (String[] purpose : PURPOSES) {
            purposeId = purpose[0].equals(form.get("purposeId")) ? purpose[0] : purposeId;
            purposes.add(obj("id", purpose[0], "name", purpose[1]).toString());
        }
        for (int p : periods) {
            periodList.add(obj("period", p, "text", p + (stage ? "个月" : "天")).toString());
        }
        for (long m : MONEY) {
            moneyList.add(str(String.valueOf(m)));
        }
        for (String[] coupon : COUPONS) {
            if (money >= Long.parseLong(coupon[3])) {
                coupons.add(obj("coupon_id", coupon[0], "sub_msg", coupon[1]).toString());
            }
        }
        // 服务费: 0.1% a day for a short loan, 1% a month for an instalment loan, less the coupon
        long originalFee = money * period / (stage ? 100 : 1000);
        long fee = Math.max(0, originalFee - Math.max(0, couponOff(money, form.get("coupon_id"))));
        // fee type 2 takes the fee off the amount paid out; 1 and 3 add it to what is repaid
        long repay = feeType == 2 ? money : money + fee;
        int repayments = stage ? period : 1;
        for (int i = 1; i <= repayments; i++) {
            plan.add(obj("period", i, "money", yuan(repay / repayments + (i == repayments ? repay % repayments : 0))).toString());
        }
        return obj("title", "确认借款", "loanType", stage ? 2 : 1, "is_stage", stage ? 1 : 2, "fee_type", feeType,
                "money", yuan(money), "money_list", moneyList, "period", period, "period_list", periodList,
                "purposeId", purposeId, "purpose_list", purposes, "location", form.getOrDefault("location", ""),
                "counter_fee", yuan(fee), "counter_fee_tips", feeType == 2 ? "服务费放款时扣除" : "服务费还款时支付",
                "explain", stage ? "服务费按月费率<b>1%</b>计算" : "服务费按日费率<b>0.1%</b>计算",
                "true_money", yuan(feeType == 2 ? money - fee : money), "all_late_free", yuan(repay),
                "original_all_late_free", yuan(feeType == 2 ? money : money + originalFee),
                "all_late_free_tips", feeType == 2 ? "到期应还本金" : "到期应还本金和服务费",
                "repay_plan", yuan(repay / repayments), "repay_plan_list", plan,
                "coupon_list", coupons, "hide_coupon_list", coupons.length() > 2 ? 0 : 1,
                "needQuota", money == MONEY[MONEY.length - 1] ? 1 : 0, "real_pay_pwd_status", payPassword.isEmpty() ? 0 : 1,
                "bank_and_card", "招商银行(尾号8888)", "card_type", 1, "loanProcess", list().add("\"提交申请\"").add("\"审核\"").add("\"放款\""),
                "url_one_text", "《借款协议》", "url_one", base + "agreement/loan",
                "url_two_text", "《服务协议》", "url_two", base + "agreement/service",
                "url_three_text", stage ? "《分期协议》" : null, "url_three", stage ? base + "agreement/stage" : null);
    }

    /** Fen that the coupon takes off the fee at this amount: 0 for none, -1 for one that does not fit. */
    private static long couponOff(long money, String couponId) {
        if (couponId == null || couponId.isEmpty()) {
            return 0;
        }
        for (String[] coupon : COUPONS) {
            if (coupon[0].equals(couponId) && money >= Long.parseLong(coupon[3])) {
                return Long.parseLong(coupon[2]);
            }
        }
        return -1;
    }

    private static int number(Map<String, String> form, String name) {
        return (int) Double.parseDouble(form.getOrDefault(name, "0"));
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String str(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static StringJoiner list() {
        return new StringJoiner(",", "[", "]");
    }

    /** A JSON object of names and values: a string is quoted, anything else stands as it is. */
    private static StringJoiner obj(Object... namesAndValues) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            json.add(str((String) namesAndValues[i]) + ":" + (value instanceof String ? str((String) value) : value));
        }
        return json;
    }

    private static StringJoiner answer(int code, String message, StringJoiner data) {
        return obj("code", code, "message", message, "data", data);
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
