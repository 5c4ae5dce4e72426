/*
 * Callback carrying one contact's position, type, name, relation, address, email and phone.
 */
package com.melsaro.Interface_list;

public interface EmergencyContactListner
{
   void contactListner(int position, int type, String name, String relation, String address, String email, String phone);
}
