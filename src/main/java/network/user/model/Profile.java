/*
 * Carries a user's profile record as public mutable fields. Two profiles count as equal when they
 * are of exactly the same class and share the same id, whatever their other fields hold.
 */
package network.user.model;

public class Profile
{
    public long   id;
    public long   orgid;
    public String fullname;
    public String realname;
    public String avatar;
    public String avatarurl;
    public String cellphone;
    public String email;
    public String company;
    public String cert;
    public String certurl;
    public String address;
    public String appuid;
    public String title;
    public String industry;
    public String firstname;
    public String lastname;
    public String telephone;
    public String countrycode;
    public String country;
    public int    gender;
    public int    province;
    public int    city;
    public int    county;
    public long   ctime;
    public long   mtime;
    public int    status;
    public long   source;
    public long   birthdate;
    public String idno;
    public boolean isAddedToTeam;

    @Override
    public boolean equals(Object obj)
    {
        boolean eq = false;
        if (obj != null)
        {
            // The runtime class must match exactly, so a subclass instance never equals a plain
            // Profile, even when the ids match.
            if (obj.getClass().equals(getClass()))
            {
                Profile user = (Profile)obj;
                // Only id is compared; two profiles both with id 7 but different names are still
                // equal.
                if (user.id == this.id)
                    eq = true;
            }
        }
        return eq;
    }
}
