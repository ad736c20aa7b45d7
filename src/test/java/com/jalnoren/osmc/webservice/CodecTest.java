/*
 * Round-trips SOAP values through their binary form and checks what survives. throughBinary asks
 * an object for its binary image and rebuilds a new object from it, and each test reads the
 * rebuilt copy, not the original. A contact with a fax list and a conference whose attribute holds
 * a repeat object test nested values. A third test checks device ordering by DeviceList's
 * comparer, both while the list is built and after a rename.
 */
package com.jalnoren.osmc.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.Fax64;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.DeviceList;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttributeRepeat;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binary codec that every SOAP value of the app travels in. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    /** Packs an object the way the services do (descriptor versions on) and unpacks it. */
    private static SoapSerializable throughBinary(SoapSerializable object) {
        SoapSerializableBinary binary = (SoapSerializableBinary) object.getBinaryObject(true, 0);
        // createObject builds a new object of the packed type, so any field the codec drops shows
        // up as missing on the copy.
        return binary.createObject();
    }

    @Test
    public void contactKeepsItsPhoneAndFaxLists() {
        BasicContact64 contact = new BasicContact64();
        contact.setGivenName("Ada");
        contact.setOfficePhoneAddress("+49 89 700");
        Fax64 fax = (Fax64) SoapSerializable.getSerializableInstance(SoapSerializable.ObjectType.Fax64, 0);
        fax.setPropertyByName("name", "BusinessFax");
        fax.setPropertyByName("value", "+49 89 701");
        Vector faxes = new Vector();
        faxes.add(fax);
        // The fax list is a raw Vector of Fax64 values, the nested collection the codec has to
        // carry along with the contact's plain fields.
        contact.setFaxCommunications(faxes);

        BasicContact64 copy = (BasicContact64) throughBinary(contact);

        assertEquals("Ada", copy.getGivenName());
        assertEquals("+49 89 700", copy.getOfficePhoneAddress());
        // hasFaxAddress looks through the copied fax list, so this passes only if the nested
        // Vector of Fax64 values came through the codec.
        assertTrue(copy.hasFaxAddress("+49 89 701"));
    }

    @Test
    public void conferenceKeepsItsRepeatAttribute() {
        ConferenceAttributeRepeat repeat = new ConferenceAttributeRepeat();
        repeat.setPropertyByName("repeatType", 2);
        repeat.setPropertyByName("interval", 3);
        ConferenceAttribute attribute = new ConferenceAttribute();
        attribute.setTitle("Weekly");
        // The repeat object sits as a property of the attribute, two levels below the conference,
        // so the check on its interval shows that nested objects are packed in full.
        attribute.setPropertyByName("repeatType", repeat);
        VirtualConference conference = new VirtualConference();
        conference.setAttribute(attribute);

        VirtualConference copy = (VirtualConference) throughBinary(conference);

        assertEquals("Weekly", copy.getAttribute().getTitle());
        ConferenceAttributeRepeat copied = (ConferenceAttributeRepeat) copy.getAttribute().getPropertyByName("repeatType");
        // The interval is read from the copy's own repeat object, so a repeat lost in packing
        // fails the cast or the value check.
        assertEquals(3, copied.getIntPropertyByNameNE("interval", 0));
    }

    @Test
    public void deviceListSortsAsItIsBuilt() {
        RespondingArrayList devices = new RespondingArrayList();
        Device office = device("Office");
        Device car = device("Car");
        // The expected orders match ordering by display name: Car before Home before Office, and
        // Van after Office. addSorted places each device as it goes, so Car, added last, is
        // already first without a sort.
        devices.addSorted(device("Home"), DeviceList.getComparer());
        devices.addSorted(office, DeviceList.getComparer());
        devices.addSorted(car, DeviceList.getComparer());
        assertEquals("Car", ((Device) devices.elementAtIndex(0)).getDisplayName());

        // After the rename the list is sorted again, and Van then comes after Office: Home,
        // Office, Van.
        car.setName("Van");
        devices.sort(DeviceList.getComparer());

        String[] order = { "Home", "Office", "Van" };
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], ((Device) devices.elementAtIndex(i)).getDisplayName());
        }
    }

    private static Device device(String name) {
        Device device = new Device();
        device.setName(name);
        // The address is built from the name's length, for example +49 89 6 for Office and +49 89
        // 3 for Car; names of equal length share an address.
        device.setAddress("+49 89 " + name.length());
        return device;
    }
}
