/*
 * Checks web-API models against sample JSON and Android parcelling, run on the JVM under
 * Robolectric so that Parcel works. The shared Gson reads and writes threeten dates as ISO
 * strings. One test sends each model's sample through check(), which parses the sample, compares
 * what Gson writes back, then parcels the model and compares the copy.
 */
package com.solbetor.webservices.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.solbetor.loves.models.Account;
import com.solbetor.loves.models.AccountCreationRequest;
import com.solbetor.loves.models.AccountWithToken;
import com.solbetor.loves.models.CardList;
import com.solbetor.loves.models.Credentials;
import com.solbetor.loves.models.Credentials1;
import com.solbetor.loves.models.ExtendedUserInformation;
import com.solbetor.loves.models.SolbeTorLovesAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;

/**
 * Each web-API model reads its JSON keys, writes them back unchanged, and survives a Parcel
 * round trip with equals intact; nested models, lists and threeten dates included.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonParcelTest {

    // The server sends ISO dates; the client's Gson carries adapters for them.
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class, (JsonDeserializer<LocalDate>) (j, t, c) -> LocalDate.parse(j.getAsString()))
            .registerTypeAdapter(LocalDate.class, (JsonSerializer<LocalDate>) (d, t, c) -> new JsonPrimitive(d.toString()))
            .registerTypeAdapter(OffsetDateTime.class, (JsonDeserializer<OffsetDateTime>) (j, t, c) -> OffsetDateTime.parse(j.getAsString()))
            .registerTypeAdapter(OffsetDateTime.class, (JsonSerializer<OffsetDateTime>) (d, t, c) -> new JsonPrimitive(d.toString()))
            .create();

    /**
     * One test covers every model, so the first failing check stops the ones after it; the
     * assertion message names the failing class.
     */
    @Test
    public void everyModelMapsItsKeysAndSurvivesAParcel() {
        check(Account.class, "{'email':'a@b.c','loves_id':'L1'}");
        check(SolbeTorLovesAccount.class, "{'account_id':'A1','loves_id':'L1'}");
        check(Credentials.class, "{'pin':'1234'}");
        check(Credentials1.class, "{'password':'pw'}");
        check(AccountCreationRequest.class, "{'email':'a@b.c','password':'pw','first_name':'Ann','last_name':'Lee',"
                + "'phone':'555','loyalty_card_number':'77','receive_email_receipts':true,'loyalty_card_pin':'12'}");
        // Nests user_information as an object, so the nested model must also write back exactly
        // its three keys.
        check(AccountWithToken.class, "{'account_id':'A1','loves_id':'L1','access_token':'t','refresh_token':'r',"
                + "'expires_in':3600,'user_information':{'first_name':'Ann','last_name':'Lee','email':'a@b.c'}}");
        // Covers a list of objects that holds its own list of strings, bins.
        check(CardList.class, "{'cardTypes':[{'name':'Fleet','type':'FL','numberLength':16,'bins':['7071','7072'],"
                + "'processor':'P','expirationRequired':false,'prependBin':true}]}");
        check(ExtendedUserInformation.class, "{'first_name':'Ann','last_name':'Lee','email':'a@b.c','phone':'555',"
                + "'receive_email_receipts':false,'loyalty_card_number':'77',"
                + "'priorities':[{'instrument_id':'i1','priority':1}],'instruments':[{'id':'i1','friendly_name':'Card'}]}");
        // Unqualified model classes like this one come from the test's own package; values with
        // leading zeros, such as '0210', are quoted so they stay strings.
        check(NewInstrument.class, "{'friendly_name':'Card','instrument_type':'credit_card','account_number':'4111',"
                + "'routing_number':'0210','verified_numbers':'11','email':'a@b.c','first_name':'Ann','last_name':'Lee',"
                + "'phone':'555','address':{'line1':'1 Main St','city':'Tulsa','state':'OK','zip':'74101'},"
                + "'expiration_month':12,'expiration_year':2030,'cvv':'123','provider_name':'Bank'}");
        // The birthdate is a leap day, written as LocalDate.toString() gives it, so parsing and
        // writing back yield the same string.
        check(PatchInstrument.class, "{'friendly_name':'Card','birthdate':'1980-02-29','license':{'number':'D1','state':'OK'},"
                + "'address':{'line1':'1 Main St','city':'Tulsa','state':'OK','zip':'74101'},'driverid':'dr7',"
                + "'last_digits':'1111','isActive':true,'microdeposits':{'amount_1':'0.12','amount_2':'0.34'}}");
        check(PatchTransaction.class, "{'prompts':{'token':'tk','fuel_types':['diesel','def'],"
                + "'responses':[{'id':'p1','name':'Odometer','value':'1000'}]}}");
        // Both times are in the form OffsetDateTime.toString() produces: Z for a zero offset, and
        // no seconds when they are zero; '00:00:00-05:00' would come back as '00:00-05:00' and the
        // trees would differ.
        check(ProgramDetails.class, "{'name':'Fleet','activated_at':'2020-01-02T03:04:05Z','per_gallon_discount':'0.05',"
                + "'initial_per_gallon_discount':'0.10','is_eligible_for_initial_discount':true,"
                + "'transactions_required_for_initial_discount':3,'initial_discount_expiration':'2020-03-01T00:00-05:00'}");
        check(ProgramEnrollment.class, "{'program_name':'Fleet'}");
    }

    private <T extends Parcelable> void check(Class<T> type, String json) {
        // Quotes are swapped so the samples need no escaping, so no sample value may contain an
        // apostrophe.
        json = json.replace('\'', '"');
        T model = gson.fromJson(json, type);
        // JsonElement equality ignores key order but needs the same keys and values, so a field
        // missing from the model, or written under another name, fails here.
        assertEquals(type.getSimpleName(), JsonParser.parseString(json), gson.toJsonTree(model));

        Parcel parcel = Parcel.obtain();
        // Writes the class name ahead of the fields, so the read can rebuild the right type.
        parcel.writeParcelable(model, 0);
        // Rewinds to the start; without this, the read would begin at the end of the written data.
        parcel.setDataPosition(0);
        T back = parcel.readParcelable(type.getClassLoader(), type);
        // Returns the parcel to the pool; the copy is already built, so nothing reads the parcel
        // after this.
        parcel.recycle();
        assertEquals(type.getSimpleName(), model, back);
        // Equal objects must also have equal hash codes.
        assertEquals(model.hashCode(), back.hashCode());
        assertEquals(model.toString(), back.toString());
    }
}
