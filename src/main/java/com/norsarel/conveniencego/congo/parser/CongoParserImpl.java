/*
 * Turns a JSON company configuration response into a Company with its accepted payments and
 * loyalty accounts. parseCompany rejects null or empty input and parses the text with org.json. It
 * reads the company code, brand and demo mode, then walks AcceptedPayments, each payment with its
 * validation rules, and LoyaltyAccounts, each account with identifier types that carry their own
 * validation rules. Model objects are built in array order. Every parse or lookup failure is
 * wrapped in CongoException, so the caller gets either a fully populated Company or an exception.
 */
package com.norsarel.conveniencego.congo.parser;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifierValidationRule;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.PaymentValidationRule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CongoParserImpl implements ICongoParser
{
    @Override
    public Company parseCompany(String jsonResponse) throws CongoException
    {
        // Null or empty input throws here; the message says XML though the input is parsed as
        // JSON.
        if (jsonResponse == null || jsonResponse.equals(""))
        {
            throw new CongoException("Invalid XML: null or empty");
        }

        // The locals start null and get their values inside the try; any failure there throws
        // before the Company is built.
        Company company = null;
        JSONObject root = null;
        String companyCode = null;
        String brand = null;
        String demoMode = null;
        List<Payment> payments = null;
        List<LoyaltyAccount> loyaltyAccounts = null;

        // A malformed response throws, so no Company is built from it.
        try {
            root = new JSONObject(jsonResponse);
        } catch (JSONException e) {
            throw new CongoException("Invalid JSON", e);
        }

        if (root != null) {
            // All keys are read with the strict getters, so any missing key or wrong type throws
            // JSONException, which fails the whole parse.
            try {

                companyCode = root.getString("CompanyCode");
                brand = root.getString("Brand");
                demoMode = root.getString("DemoMode");

                // Both arrays are fetched before either one is walked, so a response without
                // LoyaltyAccounts fails even when its payments are valid.
                JSONArray AcceptedPayments = root.getJSONArray("AcceptedPayments");
                JSONArray LoyaltyAccounts = root.getJSONArray("LoyaltyAccounts");

                payments = new ArrayList<Payment>();
                // An empty AcceptedPayments array yields an empty payments list, not null.
                for (int i=0; i<AcceptedPayments.length(); i++) {
                    // getJSONObject requires each array element to be an object; a null or scalar
                    // entry throws.
                    JSONObject pay = AcceptedPayments.getJSONObject(i);
                    Payment payment = new Payment();
                        payment.setId(pay.getInt("PaymentId"));
                        payment.setPaymentType(pay.getInt("PaymentType"));
                        payment.setName(pay.getString("Name"));
                        // IsSecurityCodeRequired and SecurityCodeLength are both required keys,
                        // even for a payment that needs no code.
                        payment.setSecurityCodeRequired(pay.getBoolean("IsSecurityCodeRequired"));
                        payment.setSecurityCodeLength(pay.getInt("SecurityCodeLength"));
                    JSONArray ValidationRules = pay.getJSONArray("ValidationRules");
                    List<PaymentValidationRule> rules = new ArrayList<PaymentValidationRule>();
                    // Each payment gets its own rule list in JSON order; an empty ValidationRules
                    // array gives an empty list.
                    for (int j=0; j<ValidationRules.length(); j++)
                    {
                        JSONObject valrule = ValidationRules.getJSONObject(j);
                        PaymentValidationRule pvr = new PaymentValidationRule();
                        pvr.setAccountLength(valrule.getInt("AccountLength"));
                        pvr.setAccountRangeEnd(valrule.getString("AccountRangeEnd"));
                        pvr.setAccountRangeStart(valrule.getString("AccountRangeStart"));
                        pvr.setCanDisplayBarcode(valrule.getBoolean("CanDisplayBarcode"));
                        pvr.setMod10CheckRequired(valrule.getBoolean("IsMod10CheckRequired"));

                        rules.add(pvr);
                    }
                    payment.setValidationRules(rules);
                    payments.add(payment);
                }

                loyaltyAccounts = new ArrayList<LoyaltyAccount>();
                for (int j=0; j<LoyaltyAccounts.length(); j++)
                {
                    JSONObject account = LoyaltyAccounts.getJSONObject(j);
                    // Id and name are read first because they are passed to the LoyaltyAccount
                    // constructor.
                    int AccountId = account.getInt("AccountId");
                    String Name = account.getString("Name");
                    JSONArray IdTypes = account.getJSONArray("IdentifierTypes");
                    List<LoyaltyIdentifier> loyaltyIdentifiers = new ArrayList<LoyaltyIdentifier>();

                    for (int k=0; k<IdTypes.length(); k++)
                    {
                        JSONObject identifierType = IdTypes.getJSONObject(k);
                        int id = identifierType.getInt("LoyaltyIdentifierId");
                        // The key is spelled LoyaltyIDType with a capital ID, unlike the other
                        // keys, and must match exactly.
                        String loyaltyType = identifierType.getString("LoyaltyIDType");
                        String label = identifierType.getString("Label");
                        // The cobranded behavior stays a raw int here and is handed to
                        // LoyaltyIdentifier as is.
                        int cobrandedBehavior = identifierType.getInt("CobrandedBehavior");
                        boolean mop = identifierType.getBoolean("IsMOP");
                        boolean alwaysMop = identifierType.getBoolean("IsAlwaysMOP");

                        List<LoyaltyIdentifierValidationRule> validationRules = new ArrayList<LoyaltyIdentifierValidationRule>();
                        JSONArray ValidationRules = identifierType.getJSONArray("ValidationRules");
                        for (int l=0; l<ValidationRules.length(); l++)
                        {
                            JSONObject valrule = ValidationRules.getJSONObject(l);
                            int accountLen = valrule.getInt("AccountLength");
                            String rangeStart = valrule.getString("AccountRangeStart");
                            String rangeEnd = valrule.getString("AccountRangeEnd");
                            boolean isMod10CheckRequired = valrule.getBoolean("IsMod10CheckRequired");
                            boolean isCobrandedSupported = valrule.getBoolean("IsCobrandedSupported");
                            boolean canDisplayBarcode = valrule.getBoolean("CanDisplayBarcode");

                            // Five values go to the constructor; CanDisplayBarcode is set
                            // afterwards through its setter, and the rule is appended in array
                            // order.
                            LoyaltyIdentifierValidationRule rule = new LoyaltyIdentifierValidationRule(accountLen, rangeStart, rangeEnd, isMod10CheckRequired, isCobrandedSupported);
                            rule.setCanDisplayBarcode(canDisplayBarcode);
                            validationRules.add(rule);
                        }
                        LoyaltyIdentifier identifier = new LoyaltyIdentifier(loyaltyType, label, cobrandedBehavior, mop, alwaysMop);
                        // The identifier id is set apart from the constructor arguments, followed
                        // by its rule list.
                        identifier.setId(id);
                        identifier.setValidationRules(validationRules);
                        loyaltyIdentifiers.add(identifier);
                    }
                    LoyaltyAccount loyaltyAcc = new LoyaltyAccount(AccountId, Name);
                    loyaltyAcc.setIdentifiers(loyaltyIdentifiers);
                    loyaltyAccounts.add(loyaltyAcc);

                }
            }
            catch (JSONException e)
            {
                // The JSONException is attached as the cause, so the missing or mistyped key stays
                // visible to the caller.
                throw new CongoException("Invalid JSON", e);
            }
        }

        // companyCode is passed as both of the first two constructor arguments.
        company = new Company(companyCode, companyCode, brand, demoMode);
        company.setPayments(payments);
        company.setLoyaltyAccounts(loyaltyAccounts);
        // Each name list is read from Company's getter and stored back through its setter, after
        // the payments and loyalty accounts have been set.
        company.setLoyaltyAccountNames(company.getLoyaltyAccountNames());
        company.setPaymentNames(company.getPaymentNames());


        return company;
    }
}
