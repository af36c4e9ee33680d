/*
 * Fixed district-name tables: 36 public String arrays, with names kept in alphabetical order
 * inside each array. Some names appear in more than one array (Aurangabad, Bilaspur, Balrampur,
 * Hamirpur and Pratapgarh), so a district name alone does not tell which array it came from.
 */
package com.bradetra.assessment.database;

/**
 * The districts of each state and union territory, for Utils.loadDistricts.
 */
public class AuditCenterConstants {

    /**
     * Three entries, from Nicobar at index 0 to South Andaman at index 2.
     */
    public static final String[] districts_anb_island = {
            "Nicobar", "North and Middle Andaman", "South Andaman"
    };

    /**
     * Thirteen entries, from Anantapur at index 0 to YSR Kadapa at index 12.
     */
    public static final String[] districts_ap = {
            "Anantapur", "Chittoor", "East Godavari", "Guntur", "Krishna", "Kurnool", "Nellore",
            "Prakasam", "Srikakulam", "Visakhapatnam", "Vizianagaram", "West Godavari",
            "YSR Kadapa"
    };

    /**
     * Twenty entries; some differ only by a prefix, such as Dibang Valley and Lower Dibang Valley,
     * so matching must compare whole names.
     */
    public static final String[] districts_arunachal = {
            "Anjaw", "Changlang", "Dibang Valley", "East Kameng", "East Siang", "Kra Daadi",
            "Kurung Kumey", "Lohit", "Longding", "Lower Dibang Valley", "Lower Subansiri",
            "Namsai", "Papum Pare", "Siang", "Tawang", "Tirap", "Upper Siang", "Upper Subansiri",
            "West Kameng", "West Siang"
    };

    /**
     * Thirty-three entries; Kamrup and Kamrup Metropolitan, like Karbi Anglong and West Karbi
     * Anglong, are separate entries that a prefix match would confuse.
     */
    public static final String[] districts_assam = {
            "Baksa", "Barpeta", "Biswanath", "Bongaigaon", "Cachar", "Charaideo", "Chirang",
            "Darrang", "Dhemaji", "Dhubri", "Dibrugarh", "Dima Hasao", "Goalpara", "Golaghat",
            "Hailakandi", "Hojai", "Jorhat", "Kamrup", "Kamrup Metropolitan", "Karbi Anglong",
            "Karimganj", "Kokrajhar", "Lakhimpur", "Majuli", "Morigaon", "Nagaon", "Nalbari",
            "Sivasagar", "Sonitpur", "South Salmara-Mankachar", "Tinsukia", "Udalguri",
            "West Karbi Anglong"
    };

    /**
     * Thirty-eight entries; Aurangabad here also appears in districts_maha_rastra.
     */
    public static final String[] districts_bihar = {
            "Araria", "Arwal", "Aurangabad", "Banka", "Begusarai", "Bhagalpur", "Bhojpur", "Buxar",
            "Darbhanga", "East Champaran", "Gaya", "Gopalganj", "Jamui", "Jehanabad", "Kaimur",
            "Katihar", "Khagaria", "Kishanganj", "Lakhisarai", "Madhepura", "Madhubani", "Munger",
            "Muzaffarpur", "Nalanda", "Nawada", "Patna", "Purnia", "Rohtas", "Saharsa",
            "Samastipur", "Saran", "Sheikhpura", "Sheohar", "Sitamarhi", "Siwan", "Supaul",
            "Vaishali", "West Champaran"
    };

    /**
     * A single entry, Chandigarh.
     */
    public static final String[] districts_chandigarh = {
            "Chandigarh"
    };

    /**
     * Twenty-seven entries; Bilaspur also appears in districts_himachal, and Balrampur also
     * appears in districts_uttar_pradesh.
     */
    public static final String[] districts_chattisghar = {
            "Balod", "Baloda Bazar", "Balrampur", "Bastar", "Bemetara", "Bijapur", "Bilaspur",
            "Dantewada", "Dhamtari", "Durg", "Gariaband", "Janjgir-Champa", "Jashpur", "Kabirdham",
            "Kanker", "Kondagaon", "Korba", "Koriya", "Mahasamund", "Mungeli", "Narayanpur",
            "Raigarh", "Raipur", "Rajnandgaon", "Sukma", "Surajpur", "Surguja"
    };

    /**
     * A single entry, Dadra and Nagar Haveli.
     */
    public static final String[] districts_dabra_nagar = {
            "Dadra and Nagar Haveli"
    };

    /**
     * Two entries: Daman at index 0 and Diu at index 1.
     */
    public static final String[] districts_daman_diu = {
            "Daman", "Diu"
    };

    /**
     * Eleven entries; eight are compass-direction names ending in Delhi, and the others are
     * Central Delhi, New Delhi and Shahdara.
     */
    public static final String[] districts_delhi = {
            "Central Delhi", "East Delhi", "New Delhi", "North Delhi", "North East Delhi",
            "North West Delhi", "Shahdara", "South Delhi", "South East Delhi", "South West Delhi",
            "West Delhi"
    };

    /**
     * Two entries, North Goa and South Goa.
     */
    public static final String[] districts_goa = {
            "North Goa", "South Goa"
    };

    /**
     * Thirty-three entries, from Ahmedabad at index 0 to Valsad at index 32.
     */
    public static final String[] districts_gujrat = {
            "Ahmedabad", "Amreli", "Anand", "Aravalli", "Banaskantha", "Bharuch", "Bhavnagar",
            "Botad", "Chhota Udaipur", "Dahod", "Dang", "Devbhoomi Dwarka", "Gandhinagar",
            "Gir Somnath", "Jamnagar", "Junagadh", "Kheda", "Kutch", "Mahisagar", "Mehsana",
            "Morbi", "Narmada", "Navsari", "Panchmahal", "Patan", "Porbandar", "Rajkot",
            "Sabarkantha", "Surat", "Surendranagar", "Tapi", "Vadodara", "Valsad"
    };

    /**
     * Twenty-two entries, from Ambala at index 0 to Yamunanagar at index 21.
     */
    public static final String[] districts_haryana = {
            "Ambala", "Bhiwani", "Charkhi Dadri", "Faridabad", "Fatehabad", "Gurugram", "Hisar",
            "Jhajjar", "Jind", "Kaithal", "Karnal", "Kurukshetra", "Mahendragarh", "Nuh", "Palwal",
            "Panchkula", "Panipat", "Rewari", "Rohtak", "Sirsa", "Sonipat", "Yamunanagar"
    };

    /**
     * Twelve entries; Bilaspur also appears in districts_chattisghar, and Hamirpur also appears in
     * districts_uttar_pradesh.
     */
    public static final String[] districts_himachal = {
            "Bilaspur", "Chamba", "Hamirpur", "Kangra", "Kinnaur", "Kullu", "Lahaul and Spiti",
            "Mandi", "Shimla", "Sirmaur", "Solan", "Una"
    };

    /**
     * Twenty-two entries, from Anantnag to Udhampur; Leh and Kargil are included in this array.
     */
    public static final String[] districts_Jammu_Kashmir = {
            "Anantnag", "Bandipora", "Baramulla", "Budgam", "Doda", "Ganderbal", "Jammu", "Kargil",
            "Kathua", "Kishtwar", "Kulgam", "Kupwara", "Leh", "Poonch", "Pulwama", "Rajouri",
            "Ramban", "Reasi", "Samba", "Shopian", "Srinagar", "Udhampur"
    };

    /**
     * Twenty-four entries; East Singhbhum and West Singhbhum sit far apart because sorting goes by
     * the first word.
     */
    public static final String[] districts_jharkhand = {
            "Bokaro", "Chatra", "Deoghar", "Dhanbad", "Dumka", "East Singhbhum", "Garhwa",
            "Giridih", "Godda", "Gumla", "Hazaribagh", "Jamtara", "Khunti", "Koderma", "Latehar",
            "Lohardaga", "Pakur", "Palamu", "Ramgarh", "Ranchi", "Sahebganj",
            "Seraikela Kharsawan", "Simdega", "West Singhbhum"
    };

    /**
     * Thirty entries; Bengaluru Rural and Bengaluru Urban are separate, adjacent entries.
     */
    public static final String[] districts_karnataka = {
            "Bagalkot", "Ballari", "Belagavi", "Bengaluru Rural", "Bengaluru Urban", "Bidar",
            "Chamarajanagar", "Chikkaballapur", "Chikkamagaluru", "Chitradurga",
            "Dakshina Kannada", "Davanagere", "Dharwad", "Gadag", "Hassan", "Haveri", "Kalaburagi",
            "Kodagu", "Kolar", "Koppal", "Mandya", "Mysuru", "Raichur", "Ramanagara", "Shivamogga",
            "Tumakuru", "Udupi", "Uttara Kannada", "Vijayapura", "Yadgir"
    };

    /**
     * Fourteen entries, from Alappuzha at index 0 to Wayanad at index 13.
     */
    public static final String[] districts_kerala = {
            "Alappuzha", "Ernakulam", "Idukki", "Kannur", "Kasaragod", "Kollam", "Kottayam",
            "Kozhikode", "Malappuram", "Palakkad", "Pathanamthitta", "Thiruvananthapuram",
            "Thrissur", "Wayanad"
    };

    /**
     * A single entry, Lakshadweep.
     */
    public static final String[] districts_lakshdweep = {
            "Lakshadweep"
    };

    /**
     * Fifty-one entries, the second-longest list in this class after the seventy-five in
     * districts_uttar_pradesh.
     */
    public static final String[] districts_madya_pradesh = {
            "Agar Malwa", "Alirajpur", "Anuppur", "Ashoknagar", "Balaghat", "Barwani", "Betul",
            "Bhind", "Bhopal", "Burhanpur", "Chhatarpur", "Chhindwara", "Damoh", "Datia", "Dewas",
            "Dhar", "Dindori", "Guna", "Gwalior", "Harda", "Hoshangabad", "Indore", "Jabalpur",
            "Jhabua", "Katni", "Khandwa", "Khargone", "Mandla", "Mandsaur", "Morena",
            "Narsinghpur", "Neemuch", "Panna", "Raisen", "Rajgarh", "Ratlam", "Rewa", "Sagar",
            "Satna", "Sehore", "Seoni", "Shahdol", "Shajapur", "Sheopur", "Shivpuri", "Sidhi",
            "Singrauli", "Tikamgarh", "Ujjain", "Umaria", "Vidisha"
    };

    /**
     * Thirty-six entries; Aurangabad also appears in districts_bihar, and Mumbai City and Mumbai
     * Suburban are separate entries.
     */
    public static final String[] districts_maha_rastra = {
            "Ahmednagar", "Akola", "Amravati", "Aurangabad", "Beed", "Bhandara", "Buldhana",
            "Chandrapur", "Dhule", "Gadchiroli", "Gondia", "Hingoli", "Jalgaon", "Jalna",
            "Kolhapur", "Latur", "Mumbai City", "Mumbai Suburban", "Nagpur", "Nanded", "Nandurbar",
            "Nashik", "Osmanabad", "Palghar", "Parbhani", "Pune", "Raigad", "Ratnagiri", "Sangli",
            "Satara", "Sindhudurg", "Solapur", "Thane", "Wardha", "Washim", "Yavatmal"
    };

    /**
     * Sixteen entries; Imphal East and Imphal West stay adjacent because the direction comes
     * second in their names.
     */
    public static final String[] districts_manipur = {
            "Bishnupur", "Chandel", "Churachandpur", "Imphal East", "Imphal West", "Jiribam",
            "Kakching", "Kamjong", "Kangpokpi", "Noney", "Pherzawl", "Senapati", "Tamenglong",
            "Tengnoupal", "Thoubal", "Ukhrul"
    };

    /**
     * Eleven entries that differ mostly by direction words, such as South Garo Hills and South
     * West Garo Hills, so comparisons must use whole strings.
     */
    public static final String[] districts_meghalaya = {
            "East Garo Hills", "East Jaintia Hills", "East Khasi Hills", "North Garo Hills",
            "Ri Bhoi", "South Garo Hills", "South West Garo Hills", "South West Khasi Hills",
            "West Garo Hills", "West Jaintia Hills", "West Khasi Hills"
    };

    /**
     * Eight entries, from Aizawl at index 0 to Serchhip at index 7.
     */
    public static final String[] districts_mizoram = {
            "Aizawl", "Champhai", "Kolasib", "Lawngtlai", "Lunglei", "Mamit", "Saiha", "Serchhip"
    };

    /**
     * Eleven entries, from Dimapur at index 0 to Zunheboto at index 10.
     */
    public static final String[] districts_nagaland = {
            "Dimapur", "Kiphire", "Kohima", "Longleng", "Mokokchung", "Mon", "Peren", "Phek",
            "Tuensang", "Wokha", "Zunheboto"
    };

    /**
     * Thirty entries, from Angul at index 0 to Sundargarh at index 29.
     */
    public static final String[] districts_odisha = {
            "Angul", "Balangir", "Balasore", "Bargarh", "Bhadrak", "Boudh", "Cuttack", "Deogarh",
            "Dhenkanal", "Gajapati", "Ganjam", "Jagatsinghpur", "Jajpur", "Jharsuguda",
            "Kalahandi", "Kandhamal", "Kendrapara", "Kendujhar", "Khordha", "Koraput",
            "Malkangiri", "Mayurbhanj", "Nabarangpur", "Nayagarh", "Nuapada", "Puri", "Rayagada",
            "Sambalpur", "Subarnapur", "Sundargarh"
    };

    /**
     * Four entries: Karaikal, Mahe, Puducherry and Yanam.
     */
    public static final String[] districts_pandichery = {
            "Karaikal", "Mahe", "Puducherry", "Yanam"
    };

    /**
     * Twenty-two entries, some of several words, such as Sahibzada Ajit Singh Nagar and Shahid
     * Bhagat Singh Nagar.
     */
    public static final String[] districts_punjab = {
            "Amritsar", "Barnala", "Bathinda", "Faridkot", "Fatehgarh Sahib", "Fazilka",
            "Ferozepur", "Gurdaspur", "Hoshiarpur", "Jalandhar", "Kapurthala", "Ludhiana", "Mansa",
            "Moga", "Muktsar", "Pathankot", "Patiala", "Rupnagar", "Sahibzada Ajit Singh Nagar",
            "Sangrur", "Shahid Bhagat Singh Nagar", "Tarn Taran"
    };

    /**
     * Thirty-three entries; Pratapgarh also appears in districts_uttar_pradesh.
     */
    public static final String[] districts_rajasthan = {
            "Ajmer", "Alwar", "Banswara", "Baran", "Barmer", "Bharatpur", "Bhilwara", "Bikaner",
            "Bundi", "Chittorgarh", "Churu", "Dausa", "Dholpur", "Dungarpur", "Hanumangarh",
            "Jaipur", "Jaisalmer", "Jalore", "Jhalawar", "Jhunjhunu", "Jodhpur", "Karauli", "Kota",
            "Nagaur", "Pali", "Pratapgarh", "Rajsamand", "Sawai Madhopur", "Sikar", "Sirohi",
            "Sri Ganganagar", "Tonk", "Udaipur"
    };

    /**
     * Four entries, one per compass direction: East, North, South and West Sikkim.
     */
    public static final String[] districts_sikkim = {
            "East Sikkim", "North Sikkim", "South Sikkim", "West Sikkim"
    };

    /**
     * Thirty-two entries, from Ariyalur at index 0 to Virudhunagar at index 31.
     */
    public static final String[] districts_tamil_nadu = {
            "Ariyalur", "Chennai", "Coimbatore", "Cuddalore", "Dharmapuri", "Dindigul", "Erode",
            "Kanchipuram", "Kanyakumari", "Karur", "Krishnagiri", "Madurai", "Nagapattinam",
            "Namakkal", "Nilgiris", "Perambalur", "Pudukkottai", "Ramanathapuram", "Salem",
            "Sivaganga", "Thanjavur", "Theni", "Thoothukudi", "Tiruchirappalli", "Tirunelveli",
            "Tiruppur", "Tiruvallur", "Tiruvannamalai", "Tiruvarur", "Vellore", "Viluppuram",
            "Virudhunagar"
    };

    /**
     * Thirty-one entries; Warangal Rural and Warangal Urban are separate, adjacent entries.
     */
    public static final String[] districts_tg = {
            "Adilabad", "Bhadradri Kothagudem", "Hyderabad", "Jagtial", "Jangaon",
            "Jayashankar Bhupalpally", "Jogulamba Gadwal", "Kamareddy", "Karimnagar", "Khammam",
            "Komaram Bheem Asifabad", "Mahabubabad", "Mahabubnagar", "Mancherial", "Medak",
            "Medchal-Malkajgiri", "Nagarkurnool", "Nalgonda", "Nirmal", "Nizamabad", "Peddapalli",
            "Rajanna Sircilla", "Ranga Reddy", "Sangareddy", "Siddipet", "Suryapet", "Vikarabad",
            "Wanaparthy", "Warangal Rural", "Warangal Urban", "Yadadri Bhuvanagiri"
    };

    /**
     * Eight entries; North, South and West Tripura sit apart because sorting goes by the first
     * word.
     */
    public static final String[] districts_tripura = {
            "Dhalai", "Gomati", "Khowai", "North Tripura", "Sepahijala", "South Tripura",
            "Unakoti", "West Tripura"
    };

    /**
     * Thirteen entries, from Almora at index 0 to Uttarkashi at index 12.
     */
    public static final String[] districts_uttarakhand = {
            "Almora", "Bageshwar", "Chamoli", "Champawat", "Dehradun", "Haridwar", "Nainital",
            "Pauri Garhwal", "Pithoragarh", "Rudraprayag", "Tehri Garhwal", "Udham Singh Nagar",
            "Uttarkashi"
    };

    /**
     * Seventy-five entries, the longest list in this class; Balrampur, Hamirpur and Pratapgarh
     * also appear in other arrays.
     */
    public static final String[] districts_uttar_pradesh = {
            "Agra", "Aligarh", "Allahabad", "Ambedkar Nagar", "Amethi", "Amroha", "Auraiya",
            "Azamgarh", "Baghpat", "Bahraich", "Ballia", "Balrampur", "Banda", "Barabanki",
            "Bareilly", "Basti", "Bijnor", "Budaun", "Bulandshahr", "Chandauli", "Chitrakoot",
            "Deoria", "Etah", "Etawah", "Faizabad", "Farrukhabad", "Fatehpur", "Firozabad",
            "Gautam Buddha Nagar", "Ghaziabad", "Ghazipur", "Gonda", "Gorakhpur", "Hamirpur",
            "Hapur", "Hardoi", "Hathras", "Jalaun", "Jaunpur", "Jhansi", "Kannauj", "Kanpur Dehat",
            "Kanpur Nagar", "Kasganj", "Kaushambi", "Kheri", "Kushinagar", "Lalitpur", "Lucknow",
            "Maharajganj", "Mahoba", "Mainpuri", "Mathura", "Mau", "Meerut", "Mirzapur",
            "Moradabad", "Muzaffarnagar", "Pilibhit", "Pratapgarh", "Raebareli", "Rampur",
            "Saharanpur", "Sambhal", "Sant Kabir Nagar", "Sant Ravidas Nagar", "Shahjahanpur",
            "Shamli", "Shravasti", "Siddharthnagar", "Sitapur", "Sonbhadra", "Sultanpur", "Unnao",
            "Varanasi"
    };

    /**
     * Twenty-three entries; two names contain digits (North 24 Parganas and South 24 Parganas),
     * and the Paschim and Purba pairs sort by their first word.
     */
    public static final String[] districts_west_bengal = {
            "Alipurduar", "Bankura", "Birbhum", "Cooch Behar", "Dakshin Dinajpur", "Darjeeling",
            "Hooghly", "Howrah", "Jalpaiguri", "Jhargram", "Kalimpong", "Kolkata", "Malda",
            "Murshidabad", "Nadia", "North 24 Parganas", "Paschim Bardhaman", "Paschim Medinipur",
            "Purba Bardhaman", "Purba Medinipur", "Purulia", "South 24 Parganas", "Uttar Dinajpur"
    };
}
